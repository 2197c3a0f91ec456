/*
 * Groups several observation nodes under one node that has no accesses of its own; visitors reach
 * it through visitComposite.
 */
package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.cover.utils.TextUtils;

import java.util.Arrays;
import java.util.List;

public final class CompositeNode extends ObservationNode {

  public final List<ObservationNode> children;

  public CompositeNode(ObservationNode... childNodes) {
    super(PersistentSet.empty());
    // Arrays.asList keeps the list backed by the varargs array and fixed in size, so adding or
    // removing children throws; no arguments give an empty list.
    children = Arrays.asList(childNodes);
  }

  @Override
  public final <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U context) {
    return visitor.visitComposite(this, context);
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("CompositeNode");
    children.forEach(n -> sb.append("\n").append(TextUtils.indent(n.toString(), indent)));
    return sb.toString();
  }
}
