// Stand-in for the maker's TIR run result.
package com.zalviren.tir.execution;

import com.zalviren.tir.model.statement.Statement;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** What one run of a TIR gave: each statement's value and the assertions that did not hold. */
public class TirExecutionResult {
  /** The value each statement that ran yielded. */
  public final Map<Statement, Object> values = new IdentityHashMap<>();
  /** The same values by statement id. */
  public final Map<Statement.Id, Object> objects = new LinkedHashMap<>();
  /** Assertions that did not hold on this run. */
  public final Set<Statement> unstableStatements = new LinkedHashSet<>();
  private boolean successful = true;

  void record(Statement statement, Object value) {
    values.put(statement, value);
    objects.put(statement.getId(), value);
  }

  void fail() {
    successful = false;
  }

  /** Whether every statement ran (the act may have thrown). */
  public boolean isSuccessful() {
    return successful;
  }

  public boolean isComplete() {
    return successful;
  }
}
