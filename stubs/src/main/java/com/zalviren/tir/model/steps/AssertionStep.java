// Stand-in for the maker's TIR assertion step.
package com.zalviren.tir.model.steps;

import com.zalviren.tir.model.statement.Statement;
import java.util.Collection;

/** A step of assertions and the reads they check. */
public class AssertionStep extends Step {
  public AssertionStep(Collection<? extends Statement> statements) {
    super(statements);
  }

  @Override
  public boolean isAssertion() {
    return true;
  }
}
