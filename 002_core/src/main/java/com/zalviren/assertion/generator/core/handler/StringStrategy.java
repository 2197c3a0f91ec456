package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.CastObservationNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.cover.commons.reflect.ReflectionUtils;
import com.zalviren.tir.types.TypeUtils;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.types.Type;

/**
 * The value is a {@link String}.
 *
 * <p>This strategy limits observation to comparing the value against itself. This effectively
 * treats strings as primitive values.
 */
public final class StringStrategy implements DecisionFactory {
  @Override
  public final Decision decide(TirRunner systemState, Task task) {
    if (!(task.getValue() instanceof String)) {
      return Decision.deny();
    }

    // When the static type requires it, observe the value through a cast to String
    if (ReflectionUtils.needsCast(TypeUtils.toReflectType(task.getType()))) {
      Type type = TypeUtils.typeOf(String.class);
      ObservationTreePlaceholder placeholder = new ObservationTreePlaceholder();
      task.setObservation(
          new CastObservationNode(placeholder, task.getAccesses(), type), placeholder);
    }

    task.setObservationNode(new ValueNode(task.getValue(), task.getAccesses()));
    return Decision.accept();
  }
}
