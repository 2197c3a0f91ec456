// Stand-in for the maker's TIR expansion: the statements that make one value.
package com.zalviren.tir;

import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.statement.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The statements that make one value, ending in its root statement. As an {@link Argument} of an
 * observed call, it stands for its root.
 */
public class Expansion extends Argument {
  private final Object context;
  private final Statement root;
  private final List<Statement> statements = new ArrayList<>();

  public Expansion(Object context, Statement root) {
    this(context, root, new ArrayList<>());
  }

  public Expansion(Object context, Statement root, List<Statement> statements) {
    super(root);
    this.context = context;
    this.root = root;
    this.statements.addAll(statements);
    if (!this.statements.contains(root)) {
      this.statements.add(root);
    }
  }

  public Object getContext() {
    return context;
  }

  public Statement getRoot() {
    return root;
  }

  /** The statements in order, the root last. */
  public List<Statement> getStatements() {
    return statements;
  }

  /** Puts the statements of the block where the statement was, and makes the root read them. */
  public void replace(Statement statement, StatementBlock block) {
    int index = statements.indexOf(statement);
    if (index >= 0) {
      statements.addAll(index, block.getStatements());
    }
    if (!block.isEmpty()) {
      root.replaceInput(statement, block.getStatements().get(block.getStatements().size() - 1));
    }
  }

  /** Makes the root read the value that now stands for the statement. */
  public void bind(Statement statement, Literal value) {
    root.replaceInput(statement, value);
  }

  public void remove(Statement statement) {
    statements.remove(statement);
  }
}
