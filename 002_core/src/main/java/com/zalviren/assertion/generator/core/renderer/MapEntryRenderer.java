/*
 * Turns an observed map into per-key assertions and follow-up work. After the size check it
 * derives key and value types from the map type. For each recorded entry it then emits a
 * containsKey check, an inline equality assertion, or a get(key) expression returned to the
 * caller, depending on the kind of value node.
 */
package com.zalviren.assertion.generator.core.renderer;

import com.zalviren.assertion.generator.core.CollectionAssertionGenerator;
import com.zalviren.assertion.generator.core.GeneratorUtils;
import com.zalviren.assertion.generator.core.observation.MapNode;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MapEntryRenderer extends CollectionRenderer {
  public static List<Pair<Statement, ObservationNode>> collectMapEntries(
      TirBuilder assertionBuilder, MapNode mapping, Statement input) {
    // The expected count passed to the size check is mapping.depth. A true result means the
    // empty-map assertion was emitted, so there are no entries to visit.
    if (addSizeAssertion(assertionBuilder, mapping.depth, input)) {
      return Collections.emptyList();
    }

    Type collectionType = input.getTypeInfo().getType();
    List<Pair<Statement, ObservationNode>> elementsToFollowUp = new ArrayList<>();

    // key and value types come from the type arguments of keySet() and values(),
    // falling back to the default type
    Type keySetType = GeneratorUtils.getMethodReturnType(input.getTypeInfo().getType(),
                                                         "keySet", new Class<?>[0]);
    // If keySet() is declared to return Set<String>, the key type is String. A null, raw or
    // multi-argument return type falls back to Object, and values() is handled the same way for
    // the value type.
    Type keyType =
        keySetType != null && keySetType.isParameterized()
            && keySetType.getTypeArguments().length == 1
            ? Type.of(keySetType.getTypeArguments()[0])
            : Type.of(Type.OBJECT);
    Type valuesType = GeneratorUtils.getMethodReturnType(input.getTypeInfo().getType(),
                                                         "values", new Class<?>[0]);
    Type valueType =
        valuesType != null && valuesType.isParameterized()
            && valuesType.getTypeArguments().length == 1
            ? Type.of(valuesType.getTypeArguments()[0])
            : Type.of(Type.OBJECT);

    // Each recorded key object is rebuilt as an expression of the derived key type before any
    // check uses it.
    for (Pair<Object, ObservationNode> entry : mapping.entries) {
      Statement key =
          GeneratorUtils.buildValueAssertion(assertionBuilder, entry.first, keyType);
      ObservationNode value = entry.second;
      // A value with no further observers only needs the key's presence asserted, so no get(key)
      // call is emitted for it.
      if (value instanceof NoFurtherObserversNode) {
        CollectionAssertionGenerator.addContainsKeyCheck(assertionBuilder,
                                                              collectionType, input, key);
        continue;
      }
      Statement expr = assertionBuilder.callMethod(Type.of(collectionType),
                                               "get", "(Ljava/lang/Object;)Ljava/lang/Object;",
                                               input, key);
      // Plain values are asserted equal right here and are not returned; only deeper nodes go back
      // to the caller for further rendering.
      if (value instanceof ValueNode) {
        GeneratorUtils.buildEqualityAssertion(assertionBuilder, ((ValueNode) value).value,
                                                 valueType, expr);
      } else {
        elementsToFollowUp.add(Pair.of(expr, value));
      }
    }
    return elementsToFollowUp;
  }
}
