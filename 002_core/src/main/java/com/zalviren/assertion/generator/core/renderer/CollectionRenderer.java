/*
 * Builds the size check for a Collection or Map expression in the assertion being built. It first
 * picks a parameterized type to call methods on, then emits either an isEmpty() assertion or a
 * size() assertion. The boolean it returns tells callers whether they can skip element checks for
 * an empty container.
 */
package com.zalviren.assertion.generator.core.renderer;

import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;

import java.util.Collection;
import java.util.Map;

public class CollectionRenderer {
  /**
   * Returns true if the collection has no elements, false otherwise.
   */
  static boolean addSizeAssertion(TirBuilder assertionBuilder, int size, Statement input) {
    Type collectionType = input.getTypeInfo().getType();

    // Collection subtypes keep their own raw class, while Map subtypes are called through Map
    // itself. Missing type arguments become Object, so a raw ArrayList becomes ArrayList<Object>
    // and a raw HashMap becomes Map<Object, Object>.
    Type effectiveType;
    if (!Collection.class.isAssignableFrom(collectionType.getRawClass())) {
      if (!Map.class.isAssignableFrom(collectionType.getRawClass())) {
        throw new AssertionError("Supported \"collection\" types are only "
                                 + "Collection or Map");
      } else if (collectionType.isParameterized()) {
        effectiveType = Type.parameterized(Map.class, collectionType.getTypeArguments());
      } else {
        effectiveType =
            Type.parameterized(Map.class, Type.of(Object.class), Type.of(Object.class));
      }
    } else {
      if (collectionType.isParameterized()) {
        effectiveType = Type.parameterized(collectionType.getRawClass(),
                                          collectionType.getTypeArguments());
      } else {
        effectiveType = Type.parameterized(collectionType.getRawClass(), Type.of(Object.class));
      }
    }

    // Only zero takes the isEmpty branch; any other value, negative included, is checked against
    // size().
    if (size == 0) {
      Statement expected =
          assertionBuilder.createConstant(boolean.class, Boolean.TRUE);

      Statement actual = assertionBuilder.callMethod(Type.of(effectiveType),
                                                "isEmpty",
                                                "()Z",
                                                input);
      assertionBuilder.addAssertEquals(expected, actual, "The actual collection is empty.");
      return true;
    } else {
      Statement expected =
          assertionBuilder.createConstant(int.class, size);

      Statement actual = assertionBuilder.callMethod(Type.of(effectiveType),
                                                "size",
                                                "()I",
                                                input);
      assertionBuilder.addAssertEquals(expected, actual,
                            "The actual collection size must match the expected one.");
      return false;
    }
  }
}
