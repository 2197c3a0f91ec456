// Stand-in for the maker's TIR JSON writer.
package com.zalviren.tir;

import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.steps.Step;
import com.zalviren.tir.utils.StatementPrinter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Writes a TIR as JSON: its steps, each with its statements (id, kind, type, code, inputs). */
public final class TirJsonWriter {
  private TirJsonWriter() {
  }

  /** A JSON value: a map, a list, a string, a number, a boolean or null. */
  public static final class Json {
    private final Object value;

    Json(Object value) {
      this.value = value;
    }

    public String toJSONString() {
      StringBuilder sb = new StringBuilder();
      write(value, sb);
      return sb.toString();
    }

    @Override
    public String toString() {
      return toJSONString();
    }

    private static void write(Object v, StringBuilder sb) {
      if (v instanceof Map) {
        sb.append('{');
        boolean first = true;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
          sb.append(first ? "" : ",");
          first = false;
          write(String.valueOf(e.getKey()), sb);
          sb.append(':');
          write(e.getValue(), sb);
        }
        sb.append('}');
      } else if (v instanceof List) {
        sb.append('[');
        boolean first = true;
        for (Object o : (List<?>) v) {
          sb.append(first ? "" : ",");
          first = false;
          write(o, sb);
        }
        sb.append(']');
      } else if (v instanceof String) {
        sb.append('"');
        for (char c : ((String) v).toCharArray()) {
          if (c == '"' || c == '\\') {
            sb.append('\\').append(c);
          } else if (c < 0x20) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
        }
        sb.append('"');
      } else {
        sb.append(v);
      }
    }
  }

  public static Json toJson(Tir tir) {
    List<Object> steps = new ArrayList<>();
    for (Step step : tir.getSteps()) {
      Map<String, Object> s = new LinkedHashMap<>();
      s.put("kind", step.getClass().getSimpleName());
      List<Object> statements = new ArrayList<>();
      for (Statement st : step.getStatements()) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", st.getId().asInt());
        m.put("kind", st.getClass().getSimpleName());
        m.put("type", st.getType().toSourceName());
        m.put("code", StatementPrinter.print(st));
        m.put("inputs", st.getInputs().stream().map(i -> i.getId().asInt()).collect(Collectors.toList()));
        statements.add(m);
      }
      s.put("statements", statements);
      steps.add(s);
    }
    Map<String, Object> root = new LinkedHashMap<>();
    root.put("steps", steps);
    root.put("messages", tir.getMessages().stream().map(String::valueOf).collect(Collectors.toList()));
    return new Json(root);
  }
}
