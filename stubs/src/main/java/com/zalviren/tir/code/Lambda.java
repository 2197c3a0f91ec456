// Stand-in for the maker's TIR lambda.
package com.zalviren.tir.code;

import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.types.ref.MethodRef;
import java.util.ArrayList;
import java.util.List;

/** A lambda implementing a functional method, with its parameters and the builder of its body. */
public class Lambda extends Statement {
  private final TirBuilder body;
  private final List<LambdaParameter> parameters;

  public Lambda(TirBuilder body, List<LambdaParameter> parameters, MethodRef method) {
    super(method.getDeclaringType());
    this.body = body;
    this.parameters = new ArrayList<>(parameters);
  }

  public TirBuilder getBody() {
    return body;
  }

  public List<LambdaParameter> getParameters() {
    return parameters;
  }
}
