/*
 * Handles null values only: a null of type void gets a NoFurtherObserversNode and allow, any other
 * null is recorded as a ValueNode holding null at the task's accesses and accepted, and non-null
 * values are denied.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.tir.model.runtime.TirRunner;

import java.util.function.Predicate;

/** Rule for null values; a void result gets no further observers. */
public final class VoidRule implements DecisionFactory {

  @Override
  public final Decision decide(final TirRunner context, final Task task) {
    if (task.getValue() != null) {
      return Decision.deny();
    } else if (task.getType().matches((Predicate<Class>) void.class::equals)) {
      task.setObservationNode(new NoFurtherObserversNode());
      return Decision.allow();
    } else {
      task.setObservationNode(new ValueNode(null, task.getAccesses()));
      return Decision.accept();
    }
  }
}
