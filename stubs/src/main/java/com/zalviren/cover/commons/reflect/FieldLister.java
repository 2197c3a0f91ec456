// Stand-in for the maker's class: lists the fields a class declares.
package com.zalviren.cover.commons.reflect;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists declared fields in a stable order.
 */
public final class FieldLister {
  private static final Field[] NONE = new Field[0];

  private FieldLister() {}

  /**
   * @param type a class
   * @return its declared fields sorted by name; none if they cannot be loaded
   */
  public static Field[] getDeclaredFields(final Class<?> type) {
    final Field[] fields;
    try {
      fields = type.getDeclaredFields();
    } catch (LinkageError unloadable) {
      // A field type missing from the class path makes the whole class's fields unreadable.
      return NONE;
    }
    Arrays.sort(fields, Comparator.comparing(Field::getName));
    return fields;
  }
}
