/*
 * Observation node that refers either to a statement template or to another observation node, plus
 * the value it was built from. The first constructor leaves child null. The second sets template
 * to null, and its child may later be replaced by PlaceholderResolver.
 */
package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.cover.utils.TextUtils;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.utils.StatementPrinter;

import javax.annotation.Nullable;

/**
 * Node referring to either a statement template or another observation node.
 */
public final class SameNode extends ObservationNode {
  @Nullable
  public final Statement template;

  /**
   * Left non-final so PlaceholderResolver can swap a placeholder chain for its resolved node.
   */
  @Nullable
  public ObservationNode child;

  /**
   * The value that was used for this node.
   */
  @Nullable
  public final Object value;

  public SameNode(
      Statement template, @Nullable Object value, PersistentSet<Access> accesses) {
    super(accesses);
    this.template = template;
    this.value = value;
  }

  public SameNode(ObservationNode child, PersistentSet<Access> accesses,
      @Nullable Object value) {
    super(accesses);
    template = null;
    this.child = child;
    this.value = value;
  }

  @Override
  public final <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U arg) {
    return visitor.visitMock(this, arg);
  }

  @Override
  public final String toString() {
    String templateStr = template != null ? StatementPrinter.print(template) : "null";
    // When a child is present, its class name and identity-style hash are printed; otherwise the
    // printed template or "null" is shown.
    String childStr = child != null
        ? child.getClass().getName() + '@' + Integer.toHexString(child.hashCode())
        : templateStr;
    return "SameNode\n"
        + TextUtils.padding(indent)
        + TextUtils.indent(childStr, (indent << 1));
  }
}
