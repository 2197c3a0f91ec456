package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.commons.adt.PersistentSet;

/**
 * Node that points at another observation node, initially a cast observation node.
 */
public final class IndirectNode extends ObservationNode {
  public ObservationNode target;

  /**
   * The target field is mutable so a resolver can replace it with a non-cast node later.
   */
  public IndirectNode(CastObservationNode target) {
    super(PersistentSet.empty());
    this.target = target;
  }

  @Override
  public final <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U argument) {
    return visitor.visitArray(this, argument);
  }
}
