// Stand-in for the maker's TIR block: statements in order.
package com.zalviren.tir;

import com.zalviren.tir.model.statement.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/** Statements in the order they run. */
public class StatementBlock {
  private final List<Statement> statements;

  public StatementBlock() {
    this(new ArrayList<>());
  }

  public StatementBlock(Statement[] statements) {
    this(new ArrayList<>(Arrays.asList(statements)));
  }

  public StatementBlock(Collection<? extends Statement> statements) {
    this.statements = new ArrayList<>(statements);
  }

  public List<Statement> getStatements() {
    return statements;
  }

  public List<Statement> getSteps() {
    return getStatements();
  }

  public boolean remove(Statement statement) {
    return statements.remove(statement);
  }

  public boolean removeIf(Predicate<? super Statement> filter) {
    return statements.removeIf(filter);
  }

  public boolean isEmpty() {
    return getStatements().isEmpty();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    getStatements().forEach(s -> sb.append(s).append('\n'));
    return sb.toString();
  }
}
