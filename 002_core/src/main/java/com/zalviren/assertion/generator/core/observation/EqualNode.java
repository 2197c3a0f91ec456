package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.cover.utils.TextUtils;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.utils.StatementPrinter;

/*
 *An equal node is an observation node that refers to the statement
 *which made the expected value.
 */
public final class EqualNode extends ObservationNode {

  public final Statement maker;

  /**
   * The maker statement stands for the expected value.
   */
  public EqualNode(Statement maker, PersistentSet<Access> accesses) {
    super(accesses);
    this.maker = maker;
  }

  @Override
  public final <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U context) {
    return visitor.visitEqual(this, context);
  }

  @Override
  public final String toString() {
    return "EqualNode\n"
        + TextUtils.padding(indent)
        + StatementPrinter.toCode(maker);
  }
}
