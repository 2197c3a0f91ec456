// Stand-in for the maker's class: the class on whose behalf a reflective call is made.
package com.zalviren.cover.invocation.caller;

/**
 * The class a reflective call is made from, for access checks.
 */
public final class CallerContext {
  private final Class<?> caller;

  public CallerContext(final Class<?> caller) {
    this.caller = caller;
  }

  @Override
  public String toString() {
    return "CallerContext(" + caller.getName() + ")";
  }
}
