package com.zalviren.assertion.generator.core;

import com.zalviren.tir.utils.DependencySlicer;
import com.zalviren.tir.model.assertion.ExceptionCheck;
import com.zalviren.tir.model.statement.InstanceInvocation;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Decides which outcomes of an invocation are captured for assertions.
 */
public interface CapturePolicy {

  void reset();

  boolean capturesReturn();

  /**
   * Whether to capture an exception thrown by an invocation
   * @param invocation the invocation under consideration
   * @param thrown the throwable
   * @param readSteps steps to make the decision from
   * @return true iff the exception the invocation threw should be captured
   */
  boolean shouldCaptureException(MethodCall invocation, Throwable thrown, Collection readSteps);

  boolean shouldCaptureArgument(Statement argument);

  boolean capturesInstance();

  /**
   * Given a main method invocation and auxiliary information, create the result
   * containing information about the assertions to generate.
   *
   * @param targetInvocation expression for which data is being harvested
   * @param ex the exception thrown, if any, by the invocation
   * @param taskCreator creates all new tasks needed for value information
   * @param newTasks set that collects the steps the invocation depends on
   * @return result wrapping the aux tasks and assertion information
   */
  default AssertionRegistry buildTaskResult(
          MethodCall targetInvocation,
          @Nullable Throwable ex,
          TaskCreator taskCreator,
          Set<Statement> newTasks) {
    AssertionRegistry result = new AssertionRegistry();
    // Every dependency of the invocation is added to the shared step set, which is also passed to
    // the exception check.
    Collection<Statement> dependencies = DependencySlicer.collect(Collections.singletonList(targetInvocation));
    if (!newTasks.containsAll(dependencies)) {
      newTasks.addAll(dependencies);
    }

    // A thrown exception replaces the return-value entry; the two are never both added.
    if (ex != null) {
      if (shouldCaptureException(targetInvocation, ex, newTasks)) {
        ExceptionCheck capturedThrow = taskCreator.createObject(ex.getClass(), targetInvocation);
        // Resets policy state once an exception has been captured.
        reset();
        AssertionRegistry.AssertionEntry entry =
                new AssertionRegistry.AssertionEntry(AssertionRegistry.AssertionEntry.AssertionKind.EXCEPTION, targetInvocation, (byte) 0)
                        .withSteps(Collections.singletonList(capturedThrow));
        result.addAssertion(entry);
      }
    } else if (capturesReturn()) {
      List<Statement> returnValueTasks = new ArrayList<>(taskCreator.createTasksFor(targetInvocation));
      AssertionRegistry.AssertionEntry assertionEntry = new AssertionRegistry.AssertionEntry(AssertionRegistry.AssertionEntry.AssertionKind.RETURN_VALUE, targetInvocation, (byte) 0)
              .withSteps(returnValueTasks);
      result.addAssertion(assertionEntry);
    }

    List<Statement> taskCreatorTasks = new ArrayList<>(taskCreator.createTasks());
    // The mock-verification entry is always added, even when it has no steps.
    AssertionRegistry.AssertionEntry verifyTasksEntry = new AssertionRegistry.AssertionEntry(AssertionRegistry.AssertionEntry.AssertionKind.VERIFY_MOCKS, null, (byte) 0)
            .withSteps(taskCreatorTasks);
    result.addAssertion(verifyTasksEntry);

    // Arguments are checked in declaration order, and each captured one gets its own entry.
    for (Statement s : targetInvocation.getArguments()) {
      if (shouldCaptureArgument(s)) {
        List<Statement> tasksForArg = new ArrayList<>(taskCreator.createTasksFor(s));
        AssertionRegistry.AssertionEntry param = new AssertionRegistry.AssertionEntry(AssertionRegistry.AssertionEntry.AssertionKind.ARGUMENT, s, (byte) 0)
                .withSteps(tasksForArg);
        result.addAssertion(param);
      }
    }
    if (targetInvocation instanceof InstanceInvocation) {
      Statement instanceAccess = ((InstanceInvocation) targetInvocation).getInstance();
      if (capturesInstance()) {
        List<Statement> tasksForInstance = new ArrayList<>(taskCreator.createTasksFor(instanceAccess));
        AssertionRegistry.AssertionEntry instance = new AssertionRegistry.AssertionEntry(AssertionRegistry.AssertionEntry.AssertionKind.INSTANCE, instanceAccess, (byte) 0)
                .withSteps(tasksForInstance);
        result.addAssertion(instance);
      }
    }

    return result;
  }
}
