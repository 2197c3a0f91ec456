// Stand-in for the maker's sandbox filter (plain): which recorded reads are not the test's.
package com.zalviren.cover.sandbox.filter;

import com.zalviren.cover.sandbox.check.SandboxChecker;
import java.util.Optional;

/**
 * Filters recorded reads.
 */
public final class SandboxFilter {
  private SandboxFilter() {}

  /**
   * @param runnerInstance the instance of the test class running the test, if any
   * @param read an object that was read
   * @return whether the read is left out: it is the test instance itself, or a sandbox object
   */
  public static boolean isExcluded(final Optional<?> runnerInstance, final Object read) {
    return (runnerInstance.isPresent() && runnerInstance.get() == read)
        || SandboxChecker.isSandboxed(null, read);
  }
}
