package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.tir.model.runtime.TirRunner;

/**
 * The value is a {@link ClassLoader}.
 *
 * <p>This strategy limits observation to comparing the value against itself. This effectively
 * treats class loaders as interned values.
 */
public final class ClassLoaderStrategy implements DecisionFactory {
  @Override
  public final Decision decide(TirRunner systemState, Task task) {
    // Class loaders are compared by the value itself, never explored.
    if (!(task.getValue() instanceof ClassLoader)) {
      return Decision.deny();
    }

    // ValueNode explicitly permits ClassLoader subclasses.
    task.setObservationNode(new ValueNode(task.getValue(), task.getAccesses()));
    return Decision.accept();
  }
}
