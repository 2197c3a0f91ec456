// Stand-in for the maker's TIR slicer.
package com.zalviren.tir.utils;

import com.zalviren.tir.Tir;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.steps.Step;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Finds what statements and steps a statement or step depends on. */
public final class DependencySlicer {
  private DependencySlicer() {
  }

  /** The statements the given ones read, directly or through others (not the given ones). */
  public static Collection<Statement> collect(List<? extends Statement> statements) {
    Set<Statement> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    Deque<Statement> todo = new ArrayDeque<>();
    statements.forEach(s -> todo.addAll(s.getInputs()));
    Set<Statement> result = new LinkedHashSet<>();
    while (!todo.isEmpty()) {
      Statement s = todo.pop();
      if (seen.add(s)) {
        result.add(s);
        todo.addAll(s.getInputs());
      }
    }
    return result;
  }

  /** The step with the steps of the TIR holding statements it depends on, in TIR order. */
  public static Set<Step> slice(Step step, Tir tir) {
    Collection<Statement> needed = collect(step.getStatements());
    Set<Step> result = new LinkedHashSet<>();
    for (Step s : tir.getSteps()) {
      if (s == step || s.getStatements().stream().anyMatch(needed::contains)) {
        result.add(s);
      }
    }
    return result;
  }
}
