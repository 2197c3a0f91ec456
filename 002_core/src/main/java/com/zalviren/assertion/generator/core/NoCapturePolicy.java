/*
 * Policy that never captures an invocation's arguments or receiver, leaving every other capture
 * decision to DefaultValueSource and the observer passed to it.
 */
package com.zalviren.assertion.generator.core;

import com.zalviren.cover.sandbox.execution.DoesNotCallUserCode;
import com.zalviren.tir.model.statement.Statement;

@DoesNotCallUserCode
public final class NoCapturePolicy extends DefaultValueSource {

  @DoesNotCallUserCode
  public NoCapturePolicy(Observer observer) {
    super(observer);
  }

  @Override
  @DoesNotCallUserCode
  public final boolean shouldCaptureArgument(Statement argument) {
    return false;
  }

  @Override
  @DoesNotCallUserCode
  public final boolean capturesInstance() {
    return false;
  }
}
