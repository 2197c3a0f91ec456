// Stand-in for the maker's TIR cast.
package com.zalviren.tir.ast;

import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import java.util.Collections;
import java.util.function.Function;

/** A cast of a statement's value to a type. */
public class CastExpression extends Statement {
  public CastExpression(Type type, Statement target) {
    super(type, Collections.singletonList(target));
  }

  public Statement getTarget() {
    return getInputs().get(0);
  }

  @Override
  public Object evaluate(Function<Statement, Object> values) {
    Object value = values.apply(getTarget());
    Class<?> c = Type.of(getType().getRawClass() == null ? Object.class : getType().getRawClass()).getRawClass();
    if (value != null && !c.isPrimitive() && !c.isInstance(value)) {
      throw new ClassCastException(value.getClass().getName() + " cannot be cast to " + c.getName());
    }
    return value;
  }
}
