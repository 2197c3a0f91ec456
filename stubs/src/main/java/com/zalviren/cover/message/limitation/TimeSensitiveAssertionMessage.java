// Stand-in for the maker's class: a limitation message put on a TIR.
package com.zalviren.cover.message.limitation;

/**
 * Tells that some assertions depend on the time at which the test runs.
 */
public final class TimeSensitiveAssertionMessage {
  @Override
  public String toString() {
    return "Some values depend on the current time; their assertions were left out.";
  }
}
