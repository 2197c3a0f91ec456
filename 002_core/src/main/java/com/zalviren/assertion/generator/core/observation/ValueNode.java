/*
 * Leaf observation node holding a value that is compared directly. The constructor throws
 * AssertionError for any non-null, non-array value outside a fixed set of kinds.
 */
package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.tir.types.Type;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Leaf node holding a value that is compared directly.
 */
public final class ValueNode extends ObservationNode {
  @Nullable
  public final Object value;

  public ValueNode(@Nullable Object value, PersistentSet<Access> accesses) {
    super(accesses);
    // Null and arrays of any element type pass without a type check.
    if (value != null) {
      Class<?> clazz = value.getClass();
      if (!clazz.isArray()) {
        Type classType = Type.forClass(clazz);
        // Passes primitives, boxed types, enums, String, BigDecimal, ClassLoader, Date and their
        // subclasses, and Class. The last test passes any class to which Optional is assignable. A
        // java.util.ArrayList fails every test and throws.
        if (!classType.getRawClass().isPrimitive()
            && !classType.isBoxed()
            && !classType.isEnum()
            && clazz != String.class
            && !BigDecimal.class.isAssignableFrom(clazz)
            && !ClassLoader.class.isAssignableFrom(clazz)
            && !Date.class.isAssignableFrom(clazz)
            && clazz != Class.class
            && !clazz.isAssignableFrom(Optional.class)) {
          throw new AssertionError("Unsupported class type for ValueNode: " + clazz);
        }
      }
    }
    this.value = value;
  }

  @Override
  public final <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U arg) {
    return visitor.visitValue(this, arg);
  }

  @Override
  public final String toString() {
    final Object valueText;
    // Strings are quoted so the text "null" prints as "null" in quotes, while a null value prints
    // as bare null.
    if (value instanceof String) {
      final String stringValue = (String) value;
      valueText = '"' + stringValue + '"';
    } else {
      valueText = Objects.toString(value);
    }
    return "ValueNode: " + valueText;
  }
}
