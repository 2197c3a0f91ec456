/*
 * Result of a normal return; a null value is a valid return, not a failure.
 */
package com.zalviren.assertion.generator.core;

final class ValueResult implements MethodInvoker.InvocationResult {
  private Object value;

  ValueResult(Object value) {
    this.value = value;
  }

  @Override
  public final Object getValue() {
    return this.value;
  }
}
