/*
 * Records an observed map as a list of key and child-node pairs, filled in by callers after
 * construction, together with a depth value.
 */
package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.cover.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * A MapNode represents a node in the observation tree whose callee is
 * presumed to be a typical j.u.Map.
 */
public final class MapNode extends ObservationNode {
  /**
   * Mutable and kept in insertion order; nothing prevents a key from appearing twice.
   */
  public final List<Pair<Object, ObservationNode>> entries = new ArrayList<>();

  public final int depth;

  public MapNode(int depth,
                 PersistentSet<Access> accesses) {
    super(accesses);
    this.depth = depth;
  }

  @Override
  public final <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U context) {
    return visitor.visitMap(this, context);
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("MapNode");

    // Each key is printed in single quotes. indent << 1 doubles the base indent, so with indent 1
    // the keys get 1 and their nodes get 2.
    entries.forEach(e -> sb.append("\n")
        .append(TextUtils.padding(indent))
        .append('\'').append(e.first).append('\'')
        .append(":\n")
        .append(TextUtils.indent(e.second.toString(), indent << 1)));

    return sb.toString();
  }

}
