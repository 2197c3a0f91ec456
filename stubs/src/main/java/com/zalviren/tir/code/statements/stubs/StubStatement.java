// Stand-in for the maker's TIR mock stub.
package com.zalviren.tir.code.statements.stubs;

import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import java.util.Collections;

/** A stubbing of a mocked call, watched by an observer. */
public class StubStatement extends Statement {
  /** The observer that watches the stubbed calls. */
  public final Object observer;

  public StubStatement(MethodCall call, Object observer) {
    super(call.getType(), Collections.singletonList(call));
    this.observer = observer;
  }
}
