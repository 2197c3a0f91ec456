/*
 * Handles values whose runtime class differs from their static type. It asserts that the value is
 * an instance of its runtime class, casts the maker step to that class, and explores the cast
 * value as a new task. The task's node becomes a CastObservationNode that wraps the cast task's
 * observation tree. A value is denied if its class already occurs in its static type, is
 * observable, is excluded, lies in the sandbox package, is a mock, or is not visible. Because the
 * cast is not a method call, one visit is taken back from the value's entry in the context.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.AssertionGenerator;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.GeneratorUtils;
import com.zalviren.assertion.generator.core.ObjectVisitInfo;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.CastObservationNode;
import com.zalviren.cover.commons.reflect.ClassFilters;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.cover.sandbox.mock.MockDetector;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.ast.CastExpression;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.model.runtime.TirRunner;

import java.util.Collections;
import java.util.function.Predicate;

import org.slf4j.Logger;

public class InstanceOfHandler implements DecisionFactory {
  private static final Logger logger = Loggers.getLogger(InstanceOfHandler.class);

  private final AssertionContext context;

  public InstanceOfHandler(AssertionContext context) {
    this.context = context;
  }

  @Override
  public final Decision decide(TirRunner stepInfo, Task task) {
    assert task.getValue() != null : "task must have a non-null value";

    Class clazz = task.getValue().getClass();
    boolean isMocked = MockDetector.isMock(stepInfo.getSandbox(), task.getValue());

    // Example: a value of class ArrayList with a static type that already names ArrayList matches
    // here, so no cast is needed and the task is denied.
    boolean localReferenceToTypeExists = task.getType().anyMatch(
            (Predicate<Class>) c -> GeneratorUtils.hasSameName(c, clazz));
    if (localReferenceToTypeExists
        || AssertionGenerator.isObservableClass(clazz)
        || !ClassFilters.isIncluded(clazz,
            context.getName())
        || GeneratorUtils.isInSandboxPackage(clazz)
        || isMocked) {
      return Decision.deny();
    }

    TirBuilder steps = TirBuilder.forStepInfo(stepInfo);
    if (ClassFilters.isVisible(clazz.getName())) {
      // The class is looked up within the task's type first. If it is not found there, it is
      // resolved by name through stepInfo.
      Type type =
          task.getType().getType().lookup(clazz);
      if (type == null) {
        type = stepInfo.findType(clazz.getName());
      }
      Type typeTree = Type.forType(type);
      // If building the assertion throws, the task is denied and no cast is made.
      try {
        steps.assertInstanceOf(
            typeTree,
            task.getMakerStep(),
            "The actual value must be an instance of the expected class.", false);
      } catch (Exception ignored) {
        // A failed instance-of assertion only drops the task.
        logger.debug("Dropping task {}", task);
        return Decision.deny();
      }
      assert clazz.getName().equals(type.getClassName())
          : String.format(
              "Expected %s equals %s",
              clazz.getName(), type.getClassName());
      CastExpression castedBase = steps.cast(typeTree, task.getMakerStep());
      // The cast task keeps the original value but uses the cast as its maker and starts with no
      // accesses. The parent's accesses go on the CastObservationNode instead.
      Task castedTask = task.resetObservation()
          .withMaker(task.getValue(), typeTree, castedBase)
          .withoutAccesses();
      steps.flush();
      task.setObservationNode(new CastObservationNode(castedTask.getObservationTree(), task.getAccesses(), typeTree));

      // a cast is not a method call - make sure we reduce the impact on loop guard
      ObjectVisitInfo objectVisitInfo = context.getEntries().get(task.getValue());
      // The count is decremented only when it is positive, so it never drops below zero. Values
      // with no entry are left alone.
      if (objectVisitInfo != null && objectVisitInfo.numVisits > 0) {
        objectVisitInfo.numVisits--;
      }

      return Decision.explore(Collections.singletonList(castedTask));
    }
    // Non-visible classes cannot be named in a cast, so they are denied.
    return Decision.deny();
  }
}
