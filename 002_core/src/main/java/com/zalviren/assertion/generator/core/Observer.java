package com.zalviren.assertion.generator.core;

import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.tir.model.statement.Statement;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Observer for method calls made by the generator.
 */
public interface Observer {
  /**
   * Declare the kind of observation that begins.
   *
   * @param kind of observation beginning for this observer
   */
  void begin(ObservationKind kind);

  /**
   * Decide whether to observe an invocation of the given method.
   *
   * @param method being considered for observation
   * @param task that would take responsibility for the element
   * @param ctx whose state can help govern an observation decision
   * @return true if the call should be observed, false otherwise
   */
  boolean shouldObserve(Method method, Task task, AssertionContext ctx);

  /**
   * Having performed an observation, record it in case of later questions on the Observer's
   * verdict.
   *
   * @param expr from which the result derives
   * @param result observation nodes for the expression
   * @param ctx whose state can help govern the decision
   */
  void recordTarget(Statement expr, List<ObservationNode> result, AssertionContext ctx);

  /**
   * Verdicts for each expression recorded with {@link #recordTarget}.
   *
   * @param ctx whose state can help govern an expression's verdict
   * @param readSteps steps that were read, used to qualify an expression's verdict
   * @return verdicts for the recorded expressions
   */
  Map<Statement, Outcome> verdictsFor(AssertionContext ctx, Set<Statement> readSteps);

  /**
   * Patterns this observer was configured with.
   *
   * @return the observer's patterns
   */
  List<Pattern> getPatterns();
}
