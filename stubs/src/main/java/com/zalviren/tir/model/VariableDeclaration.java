// Stand-in for the maker's TIR variable.
package com.zalviren.tir.model;

import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import java.util.Collections;
import java.util.function.Function;

/**
 * A named value: initialised from a statement, or bound to a value given from outside (a recorded
 * value, a caught exception).
 */
public class VariableDeclaration extends Statement {
  private final Object value;

  public VariableDeclaration(Type type, String name, Statement init) {
    this(type, name, init, null);
  }

  private VariableDeclaration(Type type, String name, Statement init, Object value) {
    super(type, init == null ? Collections.emptyList() : Collections.singletonList(init));
    setName(name);
    this.value = value;
  }

  /** A variable bound to a value. */
  public static VariableDeclaration bound(Type type, String name, Object value) {
    return new VariableDeclaration(type, name, null, value);
  }

  /** The statement the variable is initialised from, or null. */
  public Statement getTarget() {
    return getInputs().isEmpty() ? null : getInputs().get(0);
  }

  public Type getReferencedType() {
    return getType();
  }

  @Override
  public Object evaluate(Function<Statement, Object> values) {
    return getTarget() == null ? value : values.apply(getTarget());
  }
}
