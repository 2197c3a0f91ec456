package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.cover.utils.TextUtils;
import com.zalviren.tir.types.Type;

/*
 *A cast node represents a simple cast of an observed object.
 *
 *It contains reference to the child node i.e node, who's callee is cast
 *and a reference to the type that the object is cast to.
 */
public final class CastObservationNode extends ObservationNode {

  /**
   * Not final, so the child can be swapped after construction.
   */
  public ObservationNode castedNode;

  public final Type castType;

  public CastObservationNode(ObservationNode castedNode,
                             PersistentSet<Access> accesses,
                             Type castType) {
    super(accesses);
    this.castedNode = castedNode;
    this.castType = castType;
  }

  @Override
  public final <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U context) {
    return visitor.visitCast(this, context);
  }

  @Override
  public final String toString() {
    // The cast type goes on the header line, and the child is indented below it.
    return new StringBuilder("CastObservationNode(")
        .append(castType)
        .append(")\n")
        .append(TextUtils.indent(castedNode.toString(), indent))
        .toString();
  }

}
