// Stand-in for the maker's class: matches thrown exceptions against exception class names.
package com.zalviren.cover.commons.reflect;

/**
 * Matches exceptions by class name, so the class need not be loadable by the caller.
 */
public final class ExceptionTypes {
  private ExceptionTypes() {}

  /**
   * @param className a binary class name
   * @param thrown a throwable
   * @return whether {@code thrown} is an instance of the class of that name
   */
  public static boolean matches(final String className, final Throwable thrown) {
    for (Class<?> c = thrown.getClass(); c != null; c = c.getSuperclass()) {
      if (c.getName().equals(className)) {
        return true;
      }
    }
    return false;
  }
}
