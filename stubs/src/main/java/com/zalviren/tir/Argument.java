// Stand-in for the maker's TIR call argument.
package com.zalviren.tir;

import com.zalviren.tir.model.statement.Statement;

/** An argument of an observed call: the statement that makes it. */
public class Argument {
  private final Statement step;

  public Argument(Statement step) {
    this.step = step;
  }

  public Statement toStep() {
    return step;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Argument && ((Argument) o).step == step;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(step);
  }

  @Override
  public String toString() {
    return String.valueOf(step);
  }
}
