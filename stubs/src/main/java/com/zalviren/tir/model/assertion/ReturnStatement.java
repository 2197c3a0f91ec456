// Stand-in for the maker's TIR assertion kinds.
package com.zalviren.tir.model.assertion;

import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;

/** An assertion on the value a call returns. */
public class ReturnStatement extends AssertionStatement {
  public ReturnStatement(Check check, Statement expected, Statement actual, Type expectedType, String message,
      boolean negated) {
    super(check, expected, actual, expectedType, message, negated);
  }
}
