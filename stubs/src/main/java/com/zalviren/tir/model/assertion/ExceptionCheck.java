// Stand-in for the maker's TIR assertion kinds.
package com.zalviren.tir.model.assertion;

import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;

/** An assertion on a thrown exception. */
public class ExceptionCheck extends AssertionStatement {
  public ExceptionCheck(Check check, Statement expected, Statement actual, Type expectedType, String message,
      boolean negated) {
    super(check, expected, actual, expectedType, message, negated);
  }
}
