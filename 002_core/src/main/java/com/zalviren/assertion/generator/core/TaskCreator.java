package com.zalviren.assertion.generator.core;

import com.zalviren.fuzztest.shared.proxy.mockito.MockMethodInvocations;
import com.zalviren.tir.Generator;
import com.zalviren.tir.RecordingGenerator;
import com.zalviren.tir.code.objects.ObjectValue;
import com.zalviren.tir.code.statements.CallStatement;
import com.zalviren.tir.code.statements.CheckStatement;
import com.zalviren.tir.code.statements.Statement;
import com.zalviren.tir.expr.steps.Step;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds assertion checks for statements and for the mock interactions recorded during a run.
 */
public final class TaskCreator {
  private final AssertionContext context;
  private final AssertionGenerator observers;
  private final Map<Statement, Object> valuesByMaker;
  private final MockMethodInvocations mockInvocations;
  private final Set<Object> visited;

  public TaskCreator(AssertionContext context,
                     AssertionGenerator generatorView,
                     Map<Statement, Object> valuesByMaker,
                     MockMethodInvocations mockInvocations) {
    this.context = context;
    this.observers = generatorView;
    this.valuesByMaker = valuesByMaker;
    this.mockInvocations = mockInvocations;
    // Compares by identity, so mocks that are equal() but distinct objects are still processed
    // separately. This set persists across calls to createTasks.
    this.visited = Collections.newSetFromMap(new IdentityHashMap<>());
  }

  /**
   * Creates an object given the passed class.
   */
  public final ObjectValue createObject(
      Class clazz, CallStatement callee) {
    ObjectValue observationObject
        = ((Generator) context.getTirContext()).createObject(
            clazz, callee);

    context.getStrategy().include(
        observationObject, Collections.emptyList(), context);
    return observationObject;
  }

  public final List<CheckStatement> createTasksFor(Statement statement) {
    // A null value is allowed when the statement has no recorded value.
    Task task = Task.create(
        valuesByMaker.get(statement), statement);
    return observers.generate(task, context);
  }

  /**
   * New checks are recorded in a separate generator. Only after all mock tasks are built are its
   * statements added to the main context.
   */
  public final List<CheckStatement> createTasks() {
    RecordingGenerator observer = RecordingGenerator.create(context.getRunner());
    ((Generator) observer).addListener(maker -> {
      if (maker instanceof CheckStatement) {
        // Every check statement the generator adds is handed to the strategy.
        context.getStrategy().include(
            maker, Collections.emptyList(), context);
      }
    });
    MockTaskBuilder builder = MockTaskBuilder.create(
        valuesByMaker,
        context.getRunner(),
        observer,
        (Step) context.getObserver().orElse(null),
        visited);
    // Mocks are ordered by the index of the statement that made them, using indexOf2.
    List<CheckStatement> tasks = builder.buildTasks(mockInvocations, context::indexOf2);

    ((Generator) context.getTirContext()).addStatements(observer.getStatements());
    return tasks;
  }
}
