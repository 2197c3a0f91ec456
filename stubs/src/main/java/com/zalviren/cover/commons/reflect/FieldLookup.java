// Stand-in for the maker's class: describes fields as references.
package com.zalviren.cover.commons.reflect;

import java.lang.reflect.Field;

/**
 * Turns fields into {@link FieldReference}s.
 */
public final class FieldLookup {
  private FieldLookup() {}

  /**
   * @param field a field
   * @return the reference naming it
   */
  public static FieldReference describe(final Field field) {
    return new FieldReference(
        field.getDeclaringClass().getName(),
        field.getName(),
        ReflectionUtils.getFieldDescriptor(field));
  }
}
