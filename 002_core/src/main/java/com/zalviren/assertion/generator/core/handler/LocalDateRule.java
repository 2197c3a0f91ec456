/*
 * Handles LocalDate values by recording an ObjectNode at the task's accesses whose expected value
 * is the date's toString() text, tied to the LocalDate.toString method found by MethodLookup;
 * values that are not LocalDate are denied.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.cover.commons.reflect.MethodLookup;
import com.zalviren.tir.model.runtime.TirRunner;

import java.time.LocalDate;

/**
 * Rule for LocalDate objects.
 *
 * <p>The value is observed through its {@code toString()} representation.
 */
public final class LocalDateRule implements DecisionFactory {

  @Override
  public final Decision decide(final TirRunner context, final Task task) {
    if (task.getValue() != null && task.getValue() instanceof LocalDate) {
      final LocalDate localDate = (LocalDate) task.getValue();
      task.setObservationNode(
          ObjectNode.create(
              task.getAccesses(),
              localDate.toString(),
              MethodLookup.find(LocalDate.class, "toString", new Class[0])));
      // accept ends observation of this value here, without creating child tasks.
      return Decision.accept();
    } else {
      return Decision.deny();
    }
  }
}
