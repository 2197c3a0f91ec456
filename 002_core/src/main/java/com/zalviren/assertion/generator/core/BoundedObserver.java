/*
 * Allows an observer call only while the context's call count and the task's depth stay within
 * fixed limits, and never observes Throwable.getStackTrace. It records each target step in
 * insertion order. When asked for verdicts, it marks a recorded step E_FAILURE if that step is
 * among the read steps and E_NONE otherwise, and it hands out the patterns supplied to create.
 */
package com.zalviren.assertion.generator.core;

import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.tir.model.statement.Statement;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * {@link Observer} that limits observation by task depth and by the number of observer calls, and
 * remembers the steps it was asked to record.
 */
public final class BoundedObserver implements Observer {

  /**
   * A task at depth 9 may be observed because 9 + 1 <= 10; a task at depth 10 may not.
   */
  private final int maxTaskDepth = 10;
  /**
   * Compared with <= against the context depth, so calls are allowed up to and including depth 50.
   */
  private final int maxTotalCalls = 50;

  /**
   * Insertion order sets the order of verdictsFor's result, and a step recorded twice appears
   * once.
   */
  private final Set<Statement> recordedKeys = new LinkedHashSet<>();
  /**
   * getPatterns returns this list itself, not a copy.
   */
  private final List<Pattern> patterns = new ArrayList<>();

  private BoundedObserver(int unused1, int unused2) {}

  public static BoundedObserver create(List<Pattern> requiredPatterns) {
    BoundedObserver observer = new BoundedObserver(10, 50);
    observer.patterns.addAll(requiredPatterns);
    return observer;
  }

  @Override
  public final void begin(ObservationKind kind) {}

  @Override
  public final boolean shouldObserve(Method method, Task task, AssertionContext ctx) {
    // Matches only when the method is declared by Throwable itself.
    boolean isCallToGetStackTrace =
        method.getDeclaringClass().getName().equals("java.lang.Throwable")
            && method.getName().equals("getStackTrace");
    if (isCallToGetStackTrace) {
      return false;
    }
    if (ctx.getDepth() <= this.maxTotalCalls && task.getDepth() + 1 <= this.maxTaskDepth) {
      return true;
    }
    return false;
  }

  @Override
  public final void recordTarget(Statement step, List<ObservationNode> nodes, AssertionContext ctx) {
    recordedKeys.add(step);
  }

  @Override
  public final Map<Statement, Outcome> verdictsFor(AssertionContext ctx, Set<Statement> readSteps) {
    Map<Statement, Outcome> verdicts = new LinkedHashMap<>();
    for (Statement step : recordedKeys) {
      verdicts.put(step, readSteps.contains(step) ? Outcome.E_FAILURE : Outcome.E_NONE);
    }
    return verdicts;
  }

  @Override
  public final List<Pattern> getPatterns() {
    return patterns;
  }
}
