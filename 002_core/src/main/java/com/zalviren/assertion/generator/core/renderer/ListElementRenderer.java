/*
 * Turns an observed list into get(i) expressions. After the shared size check, it pairs each
 * index's expression with the child observation that still needs rendering and leaves that
 * rendering to the caller.
 */
package com.zalviren.assertion.generator.core.renderer;

import com.zalviren.assertion.generator.core.observation.CollectionNode;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Types;
import com.zalviren.tir.types.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListElementRenderer extends CollectionRenderer {
  public static List<Pair<Statement, ObservationNode>> collectListElements(
      TirBuilder assertionBuilder, CollectionNode collection, Statement input) {
    if (addSizeAssertion(assertionBuilder, collection.size(), input)) {
      return Collections.emptyList();
    }

    Type collectionType = input.getTypeInfo().getType();
    List<Pair<Statement, ObservationNode>> elementsToFollowUp = new ArrayList<>();
    // Relies on collection.children holding an entry for every index below size(). Children that
    // are NoFurtherObserversNode get no get(i) call, so children [value, no-further, object] yield
    // pairs for indexes 0 and 2 only.
    for (int i = 0; i < collection.size(); i++) {
      ObservationNode value = collection.children.get(i);
      if (value instanceof NoFurtherObserversNode) {
        continue;
      }
      Statement ix = assertionBuilder.createTypedConstant(Types.INT, i);
      Statement expr = assertionBuilder.callMethod(Type.of(collectionType),
                                               "get", "(I)Ljava/lang/Object;", input, ix);
      elementsToFollowUp.add(Pair.of(expr, value));
    }
    return elementsToFollowUp;
  }
}
