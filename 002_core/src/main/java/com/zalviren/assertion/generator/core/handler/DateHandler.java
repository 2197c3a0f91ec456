package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.tir.model.runtime.TirRunner;

import java.util.Date;

public final class DateHandler implements DecisionFactory {

  /**
   * Handles java.util.Date objects by binding them to just their value.
   *
   * TODO how about deny this and explore observers, such as invoke getDate() etc.
   */
  @Override
  public final Decision decide(TirRunner stepInfo, Task task) {
    // A null value fails the instanceof test anyway, so the null check only makes the deny
    // explicit.
    if (task.getValue() == null || (!(task.getValue() instanceof Date))) {
      return Decision.deny();
    }

    Date date = (Date) task.getValue();
    // The Date is kept whole as a single value, and no observer methods are explored.
    task.setObservationNode(new ValueNode(date, task.getAccesses()));
    return Decision.accept();
  }
}
