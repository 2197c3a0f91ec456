/*
 * Turns an Optional value into an observation: an empty one becomes a single value node, and a
 * present one becomes an object node that records isPresent() and passes the contained value on
 * for further traversal. decide raises the shared tracker's depth, then pushes a task for each
 * nested access (first the isPresent access, then the get access). Each task is popped in a
 * finally block, so the tracker's task stack is restored on every return path. buildIsPresentCheck
 * is a separate static builder for an assertThat on isPresent().
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AccessExpander;
import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.reflect.MethodLookup;
import com.zalviren.cover.commons.reflect.ReflectionUtils;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.model.runtime.TirRunner;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Optional;

/**
 * Handles the creation of various assertions for Optional values.
 *
 * <p>The first check asserts what isPresent() returns, for an empty optional as follows:
 * assertFalse(optional.isPresent());
 *
 * <p>The handler also traverses the value contained in a present optional.
 */
public class OptionalHandler implements DecisionFactory {
  private final AssertionContext tracker;

  public OptionalHandler(AssertionContext tracker) {
    this.tracker = tracker;
  }

  @Override
  public final Decision decide(TirRunner runtime, Task task) {
    // A null value fails instanceof, so null is denied here along with every non-Optional value.
    if (!(task.getValue() instanceof Optional)) {
      return Decision.deny();
    }

    Optional optionalObject = (Optional) task.getValue();
    TirBuilder b = TirBuilder.forContext(runtime);
    Method isPresentMethod =
        MethodLookup.findMethod(task.getValue().getClass(), "isPresent");
    // isPresent is looked up on the runtime class, so this check only runs when assertions are
    // enabled.
    assert isPresentMethod.getReturnType().equals(boolean.class)
        : "isPresent is not returning boolean for some reason";
    // Depth is raised once per Optional, before the split into empty and present, so both paths
    // see it.
    tracker.incrementDepth();
    boolean isPresent = optionalObject.isPresent();
    // This task gets a fresh observation plus a data access on the optional itself; its accesses
    // label the isPresent value node in both branches.
    Task isPresentTask =
        task.resetObservation().withAccess(AccessExpander.dataAccess(task.getValue()));
    try {
      tracker.pushTask(isPresentTask);
      // For an empty optional, the ValueNode wraps the Optional object rather than the boolean,
      // and no child task is produced.
      if (!isPresent) {
        task.setObservationNode(
            new ValueNode(optionalObject, isPresentTask.getAccesses()));
        return Decision.accept();
      }

      // The object is found in the optional. Handle further.
      ObjectNode optionalValue = new ObjectNode(task.getAccesses());
      task.setObservationNode(optionalValue);
      ValueNode isPresentNode = new ValueNode(isPresent, isPresentTask.getAccesses());

      optionalValue.putMethodObserver(
          isPresentNode, ReflectionUtils.getMethod(Optional.class, "isPresent"));

      // get() cannot throw here because isPresent was true above.
      Object containedObject = optionalObject.get();
      // The "<data:present>" access marks the path to the contained value for the get()
      // observation.
      Task getTask =
          task.resetObservation()
              .withAccess(new Access(task.getValue(), "<data:present>"));

      try {
        tracker.pushTask(getTask);
        MethodCall getStatement =
            b.call(task.getType(), "get", "()Ljava/lang/Object;", task.getMakerStep());
        // The placeholder sits under the object node, keyed by the get() call, and is filled by
        // either branch below.
        ObservationTreePlaceholder placeholderForNode =
            optionalValue.placeholderFor(getStatement);
        // The element type is taken from the generic argument only when there is exactly one;
        // otherwise Type.NONE leads to a plain value observation.
        Type optionalParameter =
            isPresentTask.getType().isParameterized()
                && isPresentTask.getType().getGenerics().getArguments().length == 1
                ? isPresentTask.getType().getGenerics().getArguments()[0]
                : Type.NONE;

        // For Optional<String>, the single generic argument String is explored as a child. When
        // the element type is null-typed or constant, the contained value is instead stored
        // directly in the placeholder as a value node.
        if (!optionalParameter.isNull() && !optionalParameter.isConstant()) {
          // The child task starts with no accesses and higher depth and observer counts. The
          // tracker's getTask is popped by the finally block as this method returns.
          return Decision.explore(
              Collections.singletonList(
                  getTask
                      .withObservationTree(placeholderForNode)
                      .withMaker(
                          containedObject, Type.ofArgument(optionalParameter), getStatement)
                      .withoutAccesses()
                      .incrementDepthAndObserverCalls()));
        } else {
          placeholderForNode.setObservation(
              new ValueNode(containedObject, getTask.getAccesses()));
        }
      } finally {
        // Pops run in reverse push order: getTask here, isPresentTask in the outer finally.
        tracker.popTask(getTask);
      }

    } finally {
      tracker.popTask(isPresentTask);
    }
    return Decision.accept();
  }

  /**
   * Builds a check that isPresent() returns the given value, with a message saying whether the
   * optional value is present.
   */
  public static AssertionStatement buildIsPresentCheck(
      TirBuilder b, boolean isPresent, Statement subject) {
    // The expected literal comes first and the isPresent() call second. For false the message
    // reads "The optional value is not present.", and for true "The optional value is present.".
    return b.assertThat(
        b.literal(boolean.class, isPresent),
        b.call(
            Type.of(Optional.class), "isPresent", "()Z", subject),
        String.format("The optional value is %spresent.", isPresent ? "" : "not "));
  }
}
