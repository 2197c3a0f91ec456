package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.cover.utils.TextUtils;

/**
 * Base class for any object constructed by observers that can participate in
 * creating an expectation.
 */
public abstract class ObservationNode {

  /**
   * The accesses recorded for this node.
   */
  public final PersistentSet<Access> accesses;

  /**
   * Accesses are stored as given. Subclasses without their own accesses pass the empty set.
   */
  ObservationNode(PersistentSet<Access> accesses) {
    this.accesses = accesses;
  }

  public abstract <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U context);

  /**
   * Identity equality is fixed for every node, so nodes can act as identity keys.
   */
  @Override
  public final boolean equals(Object obj) {
    return super.equals(obj);
  }

  @Override
  public final int hashCode() {
    return super.hashCode();
  }

  /**
   * This is a shared mutable static. Changing it alters the indentation in every node's toString.
   */
  protected static int indent = 1;

  private static String indentedString(Object obj) {
    return TextUtils.indent(obj.toString(), indent);
  }

}
