// Stand-in for the maker's class: the objects an object directly refers to.
package com.zalviren.cover.commons.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Finds the objects that one object refers to directly: the elements of an object array, else
 * the values of its instance fields of reference type. Nulls are left out.
 */
public final class ObjectChildren {
  private ObjectChildren() {}

  /**
   * @param object an object, may be null
   * @return the non-null objects it refers to directly
   */
  public static Collection<Object> of(final Object object) {
    final List<Object> children = new ArrayList<>();
    if (object == null) {
      return children;
    }
    final Class<?> type = object.getClass();
    if (type.isArray()) {
      if (!type.getComponentType().isPrimitive()) {
        for (int i = 0; i < Array.getLength(object); i++) {
          addIfPresent(children, Array.get(object, i));
        }
      }
      return children;
    }
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      for (Field field : FieldLister.getDeclaredFields(c)) {
        if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
          continue;
        }
        try {
          field.setAccessible(true);
          addIfPresent(children, field.get(object));
        } catch (RuntimeException | IllegalAccessException inaccessible) {
          // A field of a module that is not open to reflection is not followed.
        }
      }
    }
    return children;
  }

  private static void addIfPresent(final List<Object> children, final Object child) {
    if (child != null) {
      children.add(child);
    }
  }
}
