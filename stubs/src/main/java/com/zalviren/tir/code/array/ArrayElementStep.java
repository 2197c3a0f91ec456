// Stand-in for the maker's TIR array statement.
package com.zalviren.tir.code.array;

import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** An array element read, an array length, or a new array of the given elements. */
public class ArrayElementStep extends Statement {
  /** Which array operation. */
  public enum Op { ELEMENT, LENGTH, CREATE }

  private final Op op;

  public ArrayElementStep(Op op, Type type, List<Statement> inputs) {
    super(type, inputs);
    this.op = op;
  }

  public static ArrayElementStep element(Statement array, Statement index) {
    Type component = array.getType().getComponentType();
    List<Statement> in = new ArrayList<>();
    in.add(array);
    in.add(index);
    return new ArrayElementStep(Op.ELEMENT, component == null ? Type.OBJECT : component, in);
  }

  public static ArrayElementStep length(Statement array) {
    List<Statement> in = new ArrayList<>();
    in.add(array);
    return new ArrayElementStep(Op.LENGTH, Type.of(int.class), in);
  }

  public static ArrayElementStep create(Type componentType, List<Statement> elements) {
    Class<?> c = componentType.getRawClass() == null ? Object.class : componentType.getRawClass();
    return new ArrayElementStep(Op.CREATE, Type.of(Array.newInstance(c, 0).getClass()), elements);
  }

  public Op getOp() {
    return op;
  }

  @Override
  public Object evaluate(Function<Statement, Object> values) {
    List<Statement> in = getInputs();
    switch (op) {
      case LENGTH:
        return Array.getLength(values.apply(in.get(0)));
      case ELEMENT:
        return Array.get(values.apply(in.get(0)), ((Number) values.apply(in.get(1))).intValue());
      default:
        Object array = Array.newInstance(getType().getRawClass().getComponentType(), in.size());
        for (int i = 0; i < in.size(); i++) {
          Array.set(array, i, values.apply(in.get(i)));
        }
        return array;
    }
  }
}
