// Stand-in for the maker's TIR step: a block of statements of one part of a test.
package com.zalviren.tir.model.steps;

import com.zalviren.tir.StatementBlock;
import com.zalviren.tir.model.statement.Statement;
import java.util.Collection;
import java.util.List;

/** A part of a test (arrange, act or assert) holding a block of statements. */
public class Step {
  private final StatementBlock block;

  public Step(Collection<? extends Statement> statements) {
    this.block = new StatementBlock(statements);
  }

  public StatementBlock getBlock() {
    return block;
  }

  public List<Statement> getStatements() {
    return block.getStatements();
  }

  public boolean isAssertion() {
    return false;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{\n" + block + "}";
  }
}
