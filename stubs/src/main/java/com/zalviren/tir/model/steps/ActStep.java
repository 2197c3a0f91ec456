// Stand-in for the maker's TIR act step.
package com.zalviren.tir.model.steps;

import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.statement.Statement;
import java.util.Collection;

/** The step that calls the code under test. */
public class ActStep extends Step {
  private final TirRunner context;

  public ActStep(Collection<? extends Statement> statements, TirRunner context) {
    super(statements);
    this.context = context;
  }

  /** The runner the act's statements are built and run with. */
  public TirRunner getContext() {
    return context;
  }
}
