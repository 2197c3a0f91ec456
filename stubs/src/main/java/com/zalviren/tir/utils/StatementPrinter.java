// Stand-in for the maker's TIR printer: statements as Java expressions.
package com.zalviren.tir.utils;

import com.zalviren.tir.ast.CastExpression;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.code.Lambda;
import com.zalviren.tir.code.array.ArrayElementStep;
import com.zalviren.tir.model.VariableDeclaration;
import com.zalviren.tir.model.access.FieldAccess;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import java.util.List;
import java.util.stream.Collectors;

/** Prints a statement as the Java expression it stands for, its inputs inline. */
public final class StatementPrinter {
  private StatementPrinter() {
  }

  public static String print(Statement statement) {
    return toCode(statement);
  }

  public static String toCode(Statement s) {
    if (s == null) {
      return "null";
    }
    if (s.getName() != null) {
      return s.getName();
    }
    if (s instanceof Literal) {
      return literal(((Literal) s).getValue());
    }
    if (s instanceof AssertionStatement) {
      AssertionStatement a = (AssertionStatement) s;
      String method = a.getCheck().method;
      if (a.isNegated()) {
        method = method.replace("assert", "assertNot");
      }
      boolean throwsCheck = a.getCheck() == AssertionStatement.Check.THROWS;
      String expected = a.getCheck() == AssertionStatement.Check.INSTANCE_OF || throwsCheck
          ? a.getExpectedType().erased().toSourceName() + ".class" : toCode(a.getExpected());
      return method + "(" + expected + ", " + (throwsCheck ? "() -> " : "") + toCode(a.getActual()) + ")";
    }
    if (s instanceof MethodCall) {
      MethodCall c = (MethodCall) s;
      String args = c.getArguments().stream().map(StatementPrinter::toCode).collect(Collectors.joining(", "));
      if (c.getMethod().isConstructor()) {
        return "new " + c.getType().toSourceName() + "(" + args + ")";
      }
      String receiver = c.getInstance() == null ? c.getMethod().getDeclaringType().toSourceName()
          : toCode(c.getInstance());
      return receiver + "." + c.getMethod().getName() + "(" + args + ")";
    }
    if (s instanceof FieldAccess) {
      FieldAccess f = (FieldAccess) s;
      return (f.getTarget() == null ? f.getOwner().toSourceName() : toCode(f.getTarget())) + "." + f.getFieldName();
    }
    if (s instanceof CastExpression) {
      return "((" + s.getType().toSourceName() + ") " + toCode(((CastExpression) s).getTarget()) + ")";
    }
    if (s instanceof ArrayElementStep) {
      ArrayElementStep a = (ArrayElementStep) s;
      List<Statement> in = a.getInputs();
      switch (a.getOp()) {
        case LENGTH:
          return toCode(in.get(0)) + ".length";
        case ELEMENT:
          return toCode(in.get(0)) + "[" + toCode(in.get(1)) + "]";
        default:
          return "new " + s.getType().toSourceName() + " {"
              + in.stream().map(StatementPrinter::toCode).collect(Collectors.joining(", ")) + "}";
      }
    }
    if (s instanceof Lambda) {
      return "(" + ((Lambda) s).getParameters().stream().map(StatementPrinter::toCode)
          .collect(Collectors.joining(", ")) + ") -> { ... }";
    }
    return s.getClass().getSimpleName() + s.getId();
  }

  /** A value as a Java literal. */
  public static String literal(Object v) {
    if (v == null) {
      return "null";
    }
    if (v instanceof String) {
      return "\"" + escape((String) v) + "\"";
    }
    if (v instanceof Character) {
      return "'" + escape(v.toString()) + "'";
    }
    if (v instanceof Long) {
      return v + "L";
    }
    if (v instanceof Float) {
      return v + "f";
    }
    if (v instanceof Double) {
      double d = (Double) v;
      return Double.isNaN(d) ? "Double.NaN" : Double.isInfinite(d) ? (d > 0 ? "Double.POSITIVE_INFINITY"
          : "Double.NEGATIVE_INFINITY") : v + "d";
    }
    if (v instanceof Byte) {
      return "(byte) " + v;
    }
    if (v instanceof Short) {
      return "(short) " + v;
    }
    if (v instanceof Class) {
      return ((Class<?>) v).getCanonicalName() + ".class";
    }
    if (v instanceof Enum) {
      return ((Enum<?>) v).getDeclaringClass().getCanonicalName() + "." + ((Enum<?>) v).name();
    }
    return String.valueOf(v);
  }

  private static String escape(String s) {
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray()) {
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          if (c < 0x20 || c > 0x7e) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }
}
