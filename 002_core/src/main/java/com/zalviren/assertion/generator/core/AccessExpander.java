package com.zalviren.assertion.generator.core;

import com.zalviren.cover.agent.readwrite.Access;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Names the parts of objects an observation reads, so they can be matched with writes. */
public final class AccessExpander {
  /** The label of the access to the whole content of a container. */
  static final String DATA = "<data>";

  private AccessExpander() {
  }

  /** The access to the content of an object (the elements of a collection, an optional's value). */
  public static Access dataAccess(Object value) {
    return new Access(value, DATA);
  }

  /** The access to element {@code index} of a container (or part {@code index} of a value). */
  public static Access elementAccess(Object container, int index) {
    return new Access(container, Integer.toString(index));
  }

  /** The access through which a task's value was read. */
  public static Access expandAccess(Object value) {
    return dataAccess(value);
  }

  /**
   * The accesses with those they imply: a field holding an array also reads its elements, one
   * holding a collection or map also reads its content.
   */
  public static Set<Access> expandAccesses(Set<Access> accesses) {
    // A copy, so the input set is left unchanged and its accesses come first, followed by those
    // they imply.
    Set<Access> result = new LinkedHashSet<>(accesses);
    for (Access access : accesses) {
      Object held = fieldValue(access);
      if (held == null) {
        continue;
      }
      if (held.getClass().isArray()) {
        // One access per element: an array of length 3 adds elements 0, 1 and 2.
        for (int i = 0; i < Array.getLength(held); i++) {
          result.add(elementAccess(held, i));
        }
      } else if (held instanceof Collection || held instanceof Map) {
        // A collection or map adds one access for its whole content, not one per element.
        result.add(dataAccess(held));
      }
    }
    return result;
  }

  private static Object fieldValue(Access access) {
    if (access.obj == null || access.field == null) {
      return null;
    }
    // A Class as the object marks a static field: it is looked up on that class and read with a
    // null target.
    boolean isStatic = access.obj instanceof Class;
    // Walks up the superclasses, since getDeclaredField sees only a class's own fields.
    for (Class<?> c = isStatic ? (Class<?>) access.obj : access.obj.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(access.field);
        f.setAccessible(true);
        return f.get(isStatic ? null : access.obj);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      } catch (ReflectiveOperationException | RuntimeException e) {
        // A field that cannot be read, even when setAccessible refuses it, implies nothing instead
        // of failing the expansion.
        return null;
      }
    }
    return null;
  }
}
