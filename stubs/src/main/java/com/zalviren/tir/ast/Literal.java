// Stand-in for the maker's TIR literal.
package com.zalviren.tir.ast;

import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import java.util.function.Function;

/** A value written in the test: a primitive, a string, a class, an enum constant or null. */
public class Literal extends Statement {
  private final Object value;

  public Literal(Type type, Object value) {
    super(type);
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  public Object getLiteralValue() {
    return value;
  }

  public boolean isNull() {
    return value == null;
  }

  /** Whether the value cannot be written as source (an object without a literal form). */
  public boolean isOpaque() {
    if (value == null) {
      return false;
    }
    Class<?> c = value.getClass();
    return !(Type.of(c).isValue() || c.isEnum() || value instanceof Class);
  }

  @Override
  public Object evaluate(Function<Statement, Object> values) {
    return value;
  }
}
