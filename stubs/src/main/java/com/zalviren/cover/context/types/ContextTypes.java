// Stand-in for the maker's class: which types are user-defined context types.
package com.zalviren.cover.context.types;

import com.zalviren.cover.commons.reflect.ReflectionUtils;

/**
 * Context types are the project's own classes or interfaces that carry state out of a call.
 */
public final class ContextTypes {
  private ContextTypes() {}

  /**
   * @param type a class
   * @return whether it is a context type: a class or interface of the project, not of the Java
   *     platform, and not a primitive, array, enum or annotation type
   */
  public static boolean isContextType(final Class<?> type) {
    return !type.isPrimitive()
        && !type.isArray()
        && !type.isEnum()
        && !type.isAnnotation()
        && !ReflectionUtils.isStandardClass(type.getName());
  }
}
