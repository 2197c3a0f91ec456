// Stand-in for the maker's TIR assertion kinds.
package com.zalviren.tir.model.assertion;

import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import java.util.function.Function;

/**
 * An assertion on a thrown exception: runs the call and yields what it throws, which holds when
 * it is of the expected class.
 */
public class ExceptionCheck extends AssertionStatement {
  public ExceptionCheck(Class<? extends Throwable> thrown, MethodCall maker) {
    super(Check.THROWS, null, maker, Type.of(thrown), "", false);
  }

  @Override
  public MethodCall getActual() {
    return (MethodCall) super.getActual();
  }

  /** Runs the call; what it throws, or null when it throws nothing. */
  @Override
  public Object evaluate(Function<Statement, Object> values) {
    try {
      getActual().evaluate(values);
      return null;
    } catch (Throwable t) {
      return t;
    }
  }

  @Override
  public boolean holds(Object value) {
    return getExpectedType().getRawClass().isInstance(value);
  }
}
