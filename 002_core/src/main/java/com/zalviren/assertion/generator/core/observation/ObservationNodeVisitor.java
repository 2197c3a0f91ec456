/*
 * Declares one visit method per observation node type, with a return type and a context value
 * passed through. Each node's accept calls the matching method, so a visitor adds behaviour
 * without changing the node classes.
 */
package com.zalviren.assertion.generator.core.observation;

public interface ObservationNodeVisitor<VisitorReturnType, VisitorContextType> {

  VisitorReturnType visitObject(ObjectNode node, VisitorContextType context);

  VisitorReturnType visitValue(ValueNode node, VisitorContextType context);

  /**
   * Placeholders throw unless an implementation overrides this default, so a tree that still holds
   * any placeholder fails when visited.
   */
  default VisitorReturnType visitPlaceholder(
      ObservationTreePlaceholder node, VisitorContextType context) {
    throw new UnsupportedOperationException(
        "Observation tree placeholders are a sign of an incomplete or improperly formed tree. "
            + "Normally, only complete trees should be visited"
    );
  }

  VisitorReturnType visitCollection(
      CollectionNode node, VisitorContextType context);

  VisitorReturnType visitMap(MapNode node, VisitorContextType context);

  VisitorReturnType visitCast(CastObservationNode node, VisitorContextType context);

  VisitorReturnType visitNoFurtherObservers(
      NoFurtherObserversNode node, VisitorContextType context);

  VisitorReturnType visitMock(SameNode node, VisitorContextType context);

  VisitorReturnType visitComposite(CompositeNode node, VisitorContextType context);

  VisitorReturnType visitEqual(EqualNode node, VisitorContextType context);

  VisitorReturnType visitArray(IndirectNode node, VisitorContextType context);
}
