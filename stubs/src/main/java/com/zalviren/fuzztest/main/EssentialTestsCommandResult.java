// Stand-in for the maker's class: the outcome of an essential-tests run.
package com.zalviren.fuzztest.main;

/**
 * Whether an essential-tests run succeeded.
 */
public final class EssentialTestsCommandResult {
  private final boolean success;

  private EssentialTestsCommandResult(final boolean success) {
    this.success = success;
  }

  public static EssentialTestsCommandResult success() {
    return new EssentialTestsCommandResult(true);
  }

  public static EssentialTestsCommandResult failure() {
    return new EssentialTestsCommandResult(false);
  }

  public boolean isSuccess() {
    return success;
  }

  @Override
  public String toString() {
    return success ? "success" : "failure";
  }
}
