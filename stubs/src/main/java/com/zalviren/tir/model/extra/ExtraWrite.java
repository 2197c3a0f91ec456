// Stand-in for the maker's TIR assertion on an extra written value.
package com.zalviren.tir.model.extra;

import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;

/** An assertion on a value the code under test wrote besides its result. */
public class ExtraWrite extends AssertionStatement {
  public ExtraWrite(Check check, Statement expected, Statement actual, Type expectedType, String message,
      boolean negated) {
    super(check, expected, actual, expectedType, message, negated);
  }
}
