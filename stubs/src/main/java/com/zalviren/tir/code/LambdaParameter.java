// Stand-in for the maker's TIR lambda parameter.
package com.zalviren.tir.code;

import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;

/** A parameter of a lambda; inside the lambda's body it stands for the value passed in. */
public class LambdaParameter extends Statement {
  public LambdaParameter(Type type) {
    super(type);
  }
}
