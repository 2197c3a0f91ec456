// Stand-in for the maker's TIR branch statement.
package com.zalviren.tir.statement;

import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import java.util.Collections;

/** A branch on a condition, e.g. a null check; untaken when the test never entered it. */
public class BranchStatement extends Statement {
  private final boolean untaken;

  public BranchStatement(Statement condition, boolean untaken) {
    super(Type.of(boolean.class), Collections.singletonList(condition));
    this.untaken = untaken;
  }

  public boolean isUntaken() {
    return untaken;
  }
}
