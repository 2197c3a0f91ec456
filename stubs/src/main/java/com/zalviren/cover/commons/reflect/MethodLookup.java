// Stand-in for the maker's class: finds methods and describes them (also imported as Methods).
package com.zalviren.cover.commons.reflect;

import com.zalviren.tir.model.types.ref.MethodRef;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds methods of a class, its superclasses and its interfaces, public or not.
 */
public final class MethodLookup {
  private MethodLookup() {}

  /**
   * @param type the class to look in first
   * @param name the method name
   * @param parameterTypes the exact parameter types
   * @return the most specific such method (the class's own before its supertypes'), or null
   */
  public static Method findMethod(
      final Class<?> type, final String name, final Class<?>... parameterTypes) {
    final Deque<Class<?>> pending = new ArrayDeque<>();
    final Set<Class<?>> seen = new HashSet<>();
    pending.add(type);
    while (!pending.isEmpty()) {
      final Class<?> current = pending.poll();
      if (!seen.add(current)) {
        continue;
      }
      try {
        for (Method method : current.getDeclaredMethods()) {
          if (method.getName().equals(name)
              && Arrays.equals(method.getParameterTypes(), parameterTypes)
              && !method.isBridge()) {
            return method;
          }
        }
      } catch (LinkageError unloadable) {
        // A signature type missing from the class path hides this class's methods.
      }
      if (current.getSuperclass() != null) {
        pending.add(current.getSuperclass());
      }
      pending.addAll(Arrays.asList(current.getInterfaces()));
    }
    return null;
  }

  /**
   * @param type the class to look in (and its supertypes)
   * @param name the method name
   * @param parameterTypes the exact parameter types
   * @return the reference of that method
   * @throws IllegalArgumentException if there is no such method
   */
  public static MethodRef find(
      final Class<?> type, final String name, final Class<?>[] parameterTypes) {
    return describe(requireMethod(type, name, parameterTypes));
  }

  /**
   * @param method a method
   * @return the reference naming it
   */
  public static MethodRef describe(final Method method) {
    return MethodRef.of(method);
  }

  static Method requireMethod(
      final Class<?> type, final String name, final Class<?>[] parameterTypes) {
    final Method method = findMethod(type, name, parameterTypes);
    if (method == null) {
      throw new IllegalArgumentException(
          "No method " + name + Arrays.toString(parameterTypes) + " in " + type.getName());
    }
    return method;
  }
}
