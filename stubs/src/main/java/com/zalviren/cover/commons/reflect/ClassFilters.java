// Stand-in for the maker's class: which classes generated code may name.
package com.zalviren.cover.commons.reflect;

/**
 * Decides which classes the generated code may use.
 */
public final class ClassFilters {
  private ClassFilters() {}

  /**
   * @param type a class
   * @param contextName the name of the asking context (not used by this stand-in)
   * @return false for the tool's own classes and for synthetic, hidden and lambda classes
   */
  public static boolean isIncluded(final Class<?> type, final String contextName) {
    return !ReflectionUtils.isInternalClass(type.getName())
        && !type.isSynthetic()
        && !type.isHidden()
        && isVisible(type.getName());
  }

  /**
   * @param className a binary class name
   * @return whether source code can name the class: not anonymous, local, generated or hidden
   */
  public static boolean isVisible(final String className) {
    if (className.contains("$$") || className.contains("/")) {
      return false;
    }
    final String[] parts = className.split("\\$", -1);
    for (int i = 1; i < parts.length; i++) {
      if (parts[i].isEmpty() || Character.isDigit(parts[i].charAt(0))) {
        return false;
      }
    }
    return true;
  }
}
