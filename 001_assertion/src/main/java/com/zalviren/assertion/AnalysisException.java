package com.zalviren.assertion;

/**
 * Exception thrown by the AssertionSuggester, encountered during the runtime of the method. To
 * extract the exception we're trying to catch underneath, the {@link Throwable#getCause()} method
 * should be called on the caught exception.
 */
@SuppressWarnings("serial")
public final class AnalysisException extends Exception {
  /**
   * Constructor for an analysis exception.
   *
   * @param message message supplied at the moment of the throw. Should describe problem well
   *     enough.
   */
  public AnalysisException(final String message) {
    super(message);
  }

  /**
   * Constructor for analysis exception.
   *
   * @param message message describing cause of exception.
   * @param cause Actual cause of exception.
   */
  public AnalysisException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
