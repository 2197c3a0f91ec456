/*
 * Creates assertion work for the statements of a test body. createTasksFor wraps one statement and
 * its recorded value in a Task and hands it to the AssertionGenerator. createTasks builds verify
 * statements for recorded mock calls through a MockTaskBuilder and adds the statements it made to
 * the context. createObject makes an ExceptionCheck and records it with the context's strategy.
 * The visited set lives as long as this creator, so mocks handled in one createTasks call are
 * skipped in later ones.
 */
package com.zalviren.assertion.generator.core;

import com.zalviren.fuzztest.shared.proxy.mockito.MockMethodInvocations;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.assertion.ExceptionCheck;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.Statement;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TaskCreator {
  private final AssertionContext context;
  private final AssertionGenerator generator;
  private final Map<Statement, Object> valuesByMaker;
  private final MockMethodInvocations mockInvocations;
  private final Set<Object> visited;

  public TaskCreator(AssertionContext context,
                     AssertionGenerator generator,
                     Map<Statement, Object> valuesByMaker,
                     MockMethodInvocations mockInvocations) {
    this.context = context;
    this.generator = generator;
    this.valuesByMaker = valuesByMaker;
    this.mockInvocations = mockInvocations;
    // Identity-based, so distinct mocks that are equal still count separately.
    this.visited = Collections.newSetFromMap(new IdentityHashMap<>());
  }

  /**
   * Creates an object given the passed class.
   */
  public final ExceptionCheck createObject(
      Class clazz, MethodCall callee) {
    ExceptionCheck observationObject
        = context.getTirContext().createObject(
            clazz, callee);

    context.getStrategy().recordTarget(
        observationObject, Collections.emptyList(), context);
    return observationObject;
  }

  public final List<AssertionStatement> createTasksFor(Statement statement) {
    Task task = Task.create(
        valuesByMaker.get(statement), statement);
    return generator.generateAssertions(task, context);
  }

  public final List<AssertionStatement> createTasks() {
    // Within this method, this local name hides the AssertionGenerator field.
    TirBuilder generator = TirBuilder.create(context.getRunner());
    // The listener is added before building, so each AssertionStatement the builder adds while
    // building is recorded with the strategy.
    generator.addListener(maker -> {
      if (maker instanceof AssertionStatement) {
        // Every check statement the generator adds is handed to the strategy.
        context.getStrategy().recordTarget(
            maker, Collections.emptyList(), context);
      }
    });
    // A missing observer is passed as null, and the builder then makes its own root observer.
    MockTaskBuilder builder = MockTaskBuilder.create(
        valuesByMaker,
        context.getRunner(),
        generator,
        context.getObserver().orElse(null),
        visited);
    // Mocks are ordered by the index of the statement that made them, using indexInBody.
    List<AssertionStatement> tasks = builder.buildTasks(mockInvocations, context::indexInBody);

    // Statements made by the builder reach the context only after all mocks have been processed.
    context.getTirContext().addStatements(generator.getStatements());
    return tasks;
  }
}
