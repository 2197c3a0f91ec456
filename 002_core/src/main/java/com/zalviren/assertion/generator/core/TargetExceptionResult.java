/*
 * Result holding the exception thrown by the invoked method itself, which MethodInvoker has
 * already unwrapped from InvocationTargetException.
 */
package com.zalviren.assertion.generator.core;

final class TargetExceptionResult implements MethodInvoker.InvocationResult {
  private Throwable targetException;

  TargetExceptionResult(Throwable targetException) {
    this.targetException = targetException;
  }

  @Override
  public final Throwable getTargetException() {
    return targetException;
  }
}
