// Stand-in for the maker's class (plain): readies the JVM state before user code is called.
package com.zalviren.cover.commons.system;

/**
 * Guards calls into user code.
 */
public final class SystemGuard {
  private SystemGuard() {}

  /**
   * Readies the system for a call into user code: the state an earlier call may have changed is
   * put back (see {@link SystemState#reset()}).
   */
  public static void prepare() {
    SystemState.reset();
  }
}
