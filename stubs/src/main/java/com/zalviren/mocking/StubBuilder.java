// Stand-in for the maker's mock stub builder.
package com.zalviren.mocking;

import com.zalviren.fuzztest.shared.proxy.mockito.MockMethodInvocations;
import com.zalviren.tir.code.statements.stubs.StubStatement;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import java.util.Collections;
import java.util.List;

/** Builds the stubbing statements of a mocked call. */
public final class StubBuilder {
  private StubBuilder() {
  }

  /** One stub of the call on the mock, watched by the mock's invocations. */
  public static List<Statement> buildStubs(MethodCall call, MockMethodInvocations invocations, Object mock) {
    return Collections.singletonList(new StubStatement(call, invocations));
  }
}
