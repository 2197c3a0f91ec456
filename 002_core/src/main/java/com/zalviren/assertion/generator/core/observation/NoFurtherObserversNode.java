/*
 * Marks a leaf where observation stops; it has no children and no accesses, and visitors handle it
 * in visitNoFurtherObservers.
 */
package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.commons.adt.PersistentSet;

/*
 *The node where observers end aka leaf nodes.
 */
public final class NoFurtherObserversNode extends ObservationNode {
  public NoFurtherObserversNode() {
    super(PersistentSet.empty());
  }

  @Override
  public final <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U context) {
    return visitor.visitNoFurtherObservers(this, context);
  }

  @Override
  public final String toString() {
    return "NoFurtherObserversNode";
  }
}
