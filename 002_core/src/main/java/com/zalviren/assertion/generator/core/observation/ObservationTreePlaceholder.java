/*
 * Stands in a tree for a node that is not known yet; Task fills it once observation has produced a
 * node.
 */
package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.cover.utils.TextUtils;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * A ObservationTreePlaceholder is a temporary holder of an ObservationNode whose
 * observation is set later on.
 */
public final class ObservationTreePlaceholder extends ObservationNode {
  @Nullable
  private ObservationNode observation;

  public ObservationTreePlaceholder() {
    super(PersistentSet.empty());
  }

  /**
   * Overwrites without checking; Task.setObservationNode is where the one-fill rule is asserted.
   */
  public final void setObservation(ObservationNode node) {
    this.observation = node;
  }

  @Nullable
  public final ObservationNode getObservation() {
    return this.observation;
  }

  @Override
  public final <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U context) {
    return visitor.visitPlaceholder(this, context);
  }

  @Override
  public final String toString() {
    // Objects.toString prints null for an unset observation instead of throwing.
    return new StringBuilder("ObservationTreePlaceholder\n")
        .append(TextUtils.indent(Objects.toString(observation), indent))
        .toString();
  }
}
