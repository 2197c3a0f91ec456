// Stand-in for the maker's sandbox check (plain): there is no sandbox, only its own classes.
package com.zalviren.cover.sandbox.check;

/**
 * Tells objects of the sandbox apart from objects of user code. With no sandbox here, the
 * sandbox's objects are those of its own classes (also imported as {@code SandboxObjects}).
 */
public final class SandboxChecker {
  private static final String SANDBOX_PACKAGE = "com.zalviren.cover.sandbox.";

  private SandboxChecker() {}

  /**
   * @param classLoader the class loader of the code under test (not used by this stand-in)
   * @param value a value
   * @return whether the value (or the component of an array) is an object of the sandbox
   */
  public static boolean isSandboxed(final ClassLoader classLoader, final Object value) {
    if (value == null) {
      return false;
    }
    Class<?> type = value.getClass();
    while (type.isArray()) {
      type = type.getComponentType();
    }
    return type.getName().startsWith(SANDBOX_PACKAGE);
  }
}
