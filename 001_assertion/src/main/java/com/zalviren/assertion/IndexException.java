/*
 * Checked exception with a message and an optional underlying cause.
 */
package com.zalviren.assertion;

public class IndexException extends Exception {
  public IndexException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public IndexException(String msg) {
    super(msg);
  }
}
