/*
 * Accepts a task whose value is a BigDecimal by recording it as a single ValueNode leaf, so it is
 * compared directly with no sub-tasks; null or any other value is denied.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.tir.model.runtime.TirRunner;

import java.math.BigDecimal;

/**
 * The value is a {@link BigDecimal}.
 */
public final class BigDecimalStrategy implements DecisionFactory {
  @Override
  public final Decision decide(TirRunner systemState, Task task) {
    if (task.getValue() == null || !(task.getValue() instanceof BigDecimal)) {
      return Decision.deny();
    }

    BigDecimal value = (BigDecimal) task.getValue();
    // ValueNode accepts BigDecimal and its subclasses, so this construction passes its type check.
    task.setObservationNode(new ValueNode(value, task.getAccesses()));
    return Decision.accept();
  }
}
