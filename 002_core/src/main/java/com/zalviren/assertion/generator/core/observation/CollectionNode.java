package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.cover.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/*
 *<p>A CollectionNode represents a node in the observation tree whose callee is,
 *or assumed to be a Collection.</p>
 *
 *<p>It contains a collection of child nodes corresponding to each element
 *of the run time object of callee type.
 *</p>
 */
public final class CollectionNode extends ObservationNode {
  /**
   * The list is a copy of the nodes passed in, so later changes to the caller's list are not
   * reflected here.
   */
  public final List<ObservationNode> children = new ArrayList<>();

  /**
   * Marks that only some elements were observed. toString then ends with "...".
   */
  public final boolean truncated;

  public CollectionNode(List<ObservationNode> nodes, PersistentSet<Access> accesses) {
    super(accesses);
    children.addAll(nodes);
    this.truncated = false;
  }

  /**
   * Same as the two-argument constructor, except truncated is given explicitly.
   */
  public CollectionNode(List<ObservationNode> nodes,
                        PersistentSet<Access> accesses,
                        boolean truncated) {
    super(accesses);
    children.addAll(nodes);
    this.truncated = truncated;
  }

  @Override
  public final <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U context) {
    return visitor.visitCollection(this, context);
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("CollectionNode");
    children.forEach(n -> sb.append("\n").append(TextUtils.indent(n.toString(), indent)));
    if (truncated) {
      sb.append("\n...");
    }
    return sb.toString();
  }

  public final int size() {
    return children.size();
  }

}
