package com.zalviren.assertion.generator.core;

/** Too many observer calls were made for one assertion context. */
public class MaxObserverCallsExceededException extends RuntimeException {
  /**
   * The message is fixed, so it names no context and no count.
   */
  public MaxObserverCallsExceededException() {
    super("Maximum number of observer calls exceeded");
  }
}
