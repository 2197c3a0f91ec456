package com.zalviren.assertion.generator.core.renderer;

import com.zalviren.assertion.generator.core.observation.CollectionNode;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.tir.DefaultAssertionBuilder;
import com.zalviren.tir.expression.Expression;
import com.zalviren.tir.expression.statement.MethodCallExpression;
import com.zalviren.tir.expression.statement.Statement;
import com.zalviren.tir.types.PrimitiveTypes;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.types.source.reference.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns a list observation into get(i) calls paired with the observed element, for the caller to
 * assert on further.
 */
public final class ListElementRenderer extends CollectionRenderer {
  public static List<Pair<MethodCallExpression, ObservationNode>> collectListElements(
      DefaultAssertionBuilder assertionBuilder, CollectionNode collection, Statement input) {
    // An empty list returns here after asserting emptiness, so no get calls are built.
    if (addSizeAssertion(assertionBuilder, collection.size(), input)) {
      return Collections.emptyList();
    }

    Type collectionType = input.getTypeInfo().getType();
    List<Pair<MethodCallExpression, ObservationNode>> elementsToFollowUp = new ArrayList<>();
    for (int i = 0; i < collection.size(); i++) {
      // Indexes follow children order, so children must be in list order for get(i) to match.
      ObservationNode value = collection.children.get(i);
      // Elements that were not observed further produce no get call, but indices keep counting.
      // For example, children [a, skip, c] give get(0) and get(2).
      if (value instanceof NoFurtherObserversNode) {
        continue;
      }
      Expression ix = assertionBuilder.createTypedConstant(PrimitiveTypes.INT, i);
      MethodCallExpression expr = assertionBuilder.callMethod(TypeReference.of(collectionType),
                                               "get", "(I)Ljava/lang/Object;", input, ix);
      elementsToFollowUp.add(Pair.of(expr, value));
    }
    return elementsToFollowUp;
  }
}
