// Stand-in for the maker's TIR type descriptor: a type or a member of it with its modifiers.
package com.zalviren.tir.types;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** A type, or a member of a type with the member's modifiers. */
public final class TypeDescriptor {
  private final int modifiers;
  private final boolean synthetic;

  TypeDescriptor(int modifiers, boolean synthetic) {
    this.modifiers = modifiers;
    this.synthetic = synthetic;
  }

  /** The descriptor of the given field of this type. */
  public TypeDescriptor member(Field field) {
    return new TypeDescriptor(field.getModifiers(), field.isSynthetic());
  }

  public boolean isStatic() {
    return Modifier.isStatic(modifiers);
  }

  public boolean isSynthetic() {
    return synthetic;
  }
}
