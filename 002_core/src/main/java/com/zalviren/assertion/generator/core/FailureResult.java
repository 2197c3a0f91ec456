/*
 * Result of an invocation that went wrong outside the invoked method; its value and target
 * exception are null.
 */
package com.zalviren.assertion.generator.core;

final class FailureResult implements MethodInvoker.InvocationResult {
  private Throwable failure;

  FailureResult(Throwable failure) {
    this.failure = failure;
  }

  @Override
  public final Throwable getFailure() {
    return failure;
  }
}
