// Stand-in for the maker's class: a method's name and descriptor, whatever class declares it.
package com.zalviren.cover.commons.reflect;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Identifies a method of a type by name and descriptor, so an override and the method it
 * overrides have the same key.
 */
public final class MethodKey {
  public final String name;
  public final String descriptor;

  private MethodKey(final String name, final String descriptor) {
    this.name = name;
    this.descriptor = descriptor;
  }

  /**
   * @param type the class to look in (and its supertypes)
   * @param name the method name
   * @param parameterTypes the parameter types
   * @return the key of that method
   * @throws IllegalArgumentException if there is no such method
   */
  public static MethodKey of(
      final Class<?> type, final String name, final Class<?>[] parameterTypes) {
    return forMethod(MethodLookup.requireMethod(type, name, parameterTypes));
  }

  /**
   * @param method a method
   * @return its key
   */
  public static MethodKey forMethod(final Method method) {
    return new MethodKey(method.getName(), ReflectionUtils.descriptor(method));
  }

  @Override
  public boolean equals(final Object other) {
    if (!(other instanceof MethodKey)) {
      return false;
    }
    final MethodKey that = (MethodKey) other;
    return name.equals(that.name) && descriptor.equals(that.descriptor);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, descriptor);
  }

  @Override
  public String toString() {
    return name + descriptor;
  }
}
