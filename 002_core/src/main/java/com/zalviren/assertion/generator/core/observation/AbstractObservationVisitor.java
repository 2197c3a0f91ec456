/*
 * Adapts ObservationNodeVisitor for visitors that need no context. Each two-argument visit method
 * is final and forwards to a one-argument abstract method for the same node type, so subclasses
 * implement only the one-argument forms and never see the Void context. Placeholders keep their
 * throwing behaviour unless a subclass overrides the one-argument visitPlaceholder.
 */
package com.zalviren.assertion.generator.core.observation;

/**
 * Fixing the context type to Void leaves null as the only context a caller can pass.
 */
public abstract class AbstractObservationVisitor<VisitorReturnType> implements
    ObservationNodeVisitor<
        VisitorReturnType, Void> {

  public abstract VisitorReturnType visitObject(ObjectNode node);

  public abstract VisitorReturnType visitValue(ValueNode node);

  /**
   * Reaching here means a placeholder was left in the tree. A subclass that must tolerate
   * placeholders overrides this method, not the final two-argument one.
   */
  public VisitorReturnType visitPlaceholder(
      ObservationTreePlaceholder node) {
    throw new UnsupportedOperationException(
        "Observation tree placeholders are a sign of an incomplete or improperly formed tree. "
            + "Normally, only complete trees should be visited");
  }

  public abstract VisitorReturnType visitCollection(CollectionNode node);

  public abstract VisitorReturnType visitMap(MapNode node);

  public abstract VisitorReturnType visitCast(
      CastObservationNode node);

  public abstract VisitorReturnType visitNoFurtherObservers(
      NoFurtherObserversNode node);

  /**
   * SameNode nodes are routed here, matching visitMock in the interface.
   */
  public abstract VisitorReturnType visitMock(
      SameNode node);

  public abstract VisitorReturnType visitComposite(
      CompositeNode node);

  public abstract VisitorReturnType visitEqual(EqualNode node);

  /**
   * IndirectNode nodes are routed here, matching visitArray in the interface.
   */
  public abstract VisitorReturnType visitArray(
      IndirectNode node);

  /**
   * The forwarding methods are final so a subclass cannot bypass the one-argument form; the
   * context argument is dropped.
   */
  @Override
  public final VisitorReturnType visitArray(IndirectNode node,
                                            Void aVoid) {
    return visitArray(node);
  }

  @Override
  public final VisitorReturnType visitEqual(EqualNode node,
                                            Void aVoid) {
    return visitEqual(node);
  }

  @Override
  public final VisitorReturnType visitComposite(CompositeNode node,
                                                Void aVoid) {
    return visitComposite(node);
  }

  @Override
  public final VisitorReturnType visitMock(SameNode node,
                                           Void aVoid) {
    return visitMock(node);
  }

  @Override
  public final VisitorReturnType visitNoFurtherObservers(NoFurtherObserversNode node,
                                                         Void aVoid) {
    return visitNoFurtherObservers(node);
  }

  @Override
  public final VisitorReturnType visitCast(CastObservationNode node,
                                           Void aVoid) {
    return visitCast(node);
  }

  @Override
  public final VisitorReturnType visitMap(MapNode node, Void aVoid) {
    return visitMap(node);
  }

  @Override
  public final VisitorReturnType visitCollection(CollectionNode node,
                                                 Void aVoid) {
    return visitCollection(node);
  }

  @Override
  public final VisitorReturnType visitPlaceholder(ObservationTreePlaceholder node,
                                                  Void aVoid) {
    return visitPlaceholder(node);
  }

  @Override
  public final VisitorReturnType visitValue(ValueNode node,
                                            Void aVoid) {
    return visitValue(node);
  }

  @Override
  public final VisitorReturnType visitObject(ObjectNode node,
                                             Void aVoid) {
    return visitObject(node);
  }
}
