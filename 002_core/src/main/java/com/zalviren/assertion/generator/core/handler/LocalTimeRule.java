/*
 * Handles LocalTime values by recording an ObjectNode at the task's accesses whose expected value
 * is the time's toString() text, tied to the LocalTime.toString method found by MethodLookup;
 * values that are not LocalTime are denied.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.cover.commons.reflect.MethodLookup;
import com.zalviren.tir.model.runtime.TirRunner;

import java.time.LocalTime;

/**
 * Rule for LocalTime objects.
 *
 * <p>The value is observed through its {@code toString()} representation.
 */
public final class LocalTimeRule implements DecisionFactory {

  @Override
  public final Decision decide(final TirRunner context, final Task task) {
    if (task.getValue() != null && task.getValue() instanceof LocalTime) {
      final LocalTime localTime = (LocalTime) task.getValue();
      task.setObservationNode(
          ObjectNode.create(
              task.getAccesses(),
              localTime.toString(),
              MethodLookup.find(LocalTime.class, "toString", new Class[0])));
      // accept ends observation of this value here, without creating child tasks.
      return Decision.accept();
    } else {
      return Decision.deny();
    }
  }
}
