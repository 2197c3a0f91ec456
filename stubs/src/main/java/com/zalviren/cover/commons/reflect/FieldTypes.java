// Stand-in for the maker's class: the TIR type of a field.
package com.zalviren.cover.commons.reflect;

import com.zalviren.tir.types.Type;
import java.lang.reflect.Field;

/**
 * Types of fields as TIR types.
 */
public final class FieldTypes {
  private FieldTypes() {}

  /**
   * @param field a field
   * @return its declared (generic) type
   */
  public static Type typeOf(final Field field) {
    return Type.ofReflected(field.getGenericType());
  }
}
