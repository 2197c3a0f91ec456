// Stand-in for the maker's class: a field named by its class and name (also imported as FieldRef).
package com.zalviren.cover.commons.reflect;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * Names a field without holding it, so it can be resolved again in another class loader.
 */
public final class FieldReference {
  private final String declaringClassName;
  private final String fieldName;
  private final String descriptor;

  public FieldReference(
      final String declaringClassName, final String fieldName, final String descriptor) {
    this.declaringClassName = declaringClassName;
    this.fieldName = fieldName;
    this.descriptor = descriptor;
  }

  public String getFieldName() {
    return fieldName;
  }

  /**
   * @param classLoader the class loader to find the declaring class in
   * @return the field, or null if the class or the field cannot be found there
   */
  public Field resolve(final ClassLoader classLoader) {
    try {
      final Field field =
          Class.forName(declaringClassName, false, classLoader).getDeclaredField(fieldName);
      return ReflectionUtils.getFieldDescriptor(field).equals(descriptor) ? field : null;
    } catch (ClassNotFoundException | NoSuchFieldException | LinkageError e) {
      return null;
    }
  }

  @Override
  public boolean equals(final Object other) {
    if (!(other instanceof FieldReference)) {
      return false;
    }
    final FieldReference that = (FieldReference) other;
    return declaringClassName.equals(that.declaringClassName)
        && fieldName.equals(that.fieldName)
        && descriptor.equals(that.descriptor);
  }

  @Override
  public int hashCode() {
    return Objects.hash(declaringClassName, fieldName, descriptor);
  }

  @Override
  public String toString() {
    return declaringClassName + "." + fieldName + ":" + descriptor;
  }
}
