// Stand-in for the maker's class: questions about classes.
package com.zalviren.cover.commons.reflect;

import java.lang.reflect.Modifier;

/**
 * Questions about classes.
 */
public final class Classes {
  private Classes() {}

  /**
   * @param type a class
   * @return whether code in any package can name it: it and every class enclosing it are public
   */
  public static boolean isPublic(final Class<?> type) {
    for (Class<?> c = type; c != null; c = c.getEnclosingClass()) {
      if (!Modifier.isPublic(c.getModifiers())) {
        return false;
      }
    }
    return true;
  }
}
