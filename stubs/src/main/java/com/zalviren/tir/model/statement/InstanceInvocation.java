// Stand-in for the maker's TIR call statement on a receiver.
package com.zalviren.tir.model.statement;

import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import java.util.List;

/** A call of an instance method on a receiver statement. */
public class InstanceInvocation extends MethodCall {
  public InstanceInvocation(Type type, MethodRef method, Statement receiver, List<? extends Statement> arguments) {
    super(type, method, receiver, arguments);
  }

  @Override
  public Statement getInstance() {
    return getInputs().get(0);
  }
}
