// Stand-in for the maker's TIR statement visitor.
package com.zalviren.tir;

import com.zalviren.tir.model.assertion.AssertSameStatement;
import com.zalviren.tir.model.assertion.FieldRead;
import com.zalviren.tir.model.assertion.FieldWrite;
import com.zalviren.tir.model.assertion.ReturnStatement;
import com.zalviren.tir.model.extra.ExtraWrite;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.Statement;

/** Visits a statement by its kind; kinds not overridden go to {@link #visitOther}. */
public abstract class StatementVisitor<T> {
  /** Calls the visit method for the statement's kind. */
  public final T dispatch(Statement statement) {
    if (statement instanceof ExtraWrite) {
      return visit((ExtraWrite) statement);
    } else if (statement instanceof AssertSameStatement) {
      return visit((AssertSameStatement) statement);
    } else if (statement instanceof FieldWrite) {
      return visit((FieldWrite) statement);
    } else if (statement instanceof ReturnStatement) {
      return visit((ReturnStatement) statement);
    } else if (statement instanceof FieldRead) {
      return visit((FieldRead) statement);
    } else if (statement instanceof AssertionStatement) {
      return visit((AssertionStatement) statement);
    }
    return visitOther(statement);
  }

  public T visit(ExtraWrite statement) {
    return visitOther(statement);
  }

  public T visit(AssertSameStatement statement) {
    return visitOther(statement);
  }

  public T visit(FieldWrite statement) {
    return visitOther(statement);
  }

  public T visit(ReturnStatement statement) {
    return visitOther(statement);
  }

  public T visit(FieldRead statement) {
    return visitOther(statement);
  }

  public T visit(AssertionStatement statement) {
    return visitOther(statement);
  }

  protected T visitOther(Statement statement) {
    return null;
  }
}
