// Stand-in for the maker's TIR mock stub.
package com.zalviren.tir.code.statements.stubs;

import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import java.util.Collections;

/** A stubbing of a mocked call: when called with these arguments, answer with the value. */
public class StubStatement extends Statement {
  /** The observer that watches the stubbed calls. */
  public final Object observer;
  private final Object answer;

  public StubStatement(MethodCall call, Object answer, Object observer) {
    super(call.getType(), Collections.singletonList(call));
    this.answer = answer;
    this.observer = observer;
  }

  public Object getAnswer() {
    return answer;
  }
}
