package com.zalviren.assertion.generator.core;

/** An observation could not be made: the observer call failed, timed out or was refused. */
public class AssertionGenerationException extends RuntimeException {
  public AssertionGenerationException() {
    super();
  }

  /**
   * Wraps the failure of a reflective read, so callers catch one type.
   */
  public AssertionGenerationException(Throwable cause) {
    super(cause);
  }
}
