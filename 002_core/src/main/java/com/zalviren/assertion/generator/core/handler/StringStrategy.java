package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.CastObservationNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.cover.commons.reflect.ReflectUtils;
import com.zalviren.tir.model.TypeUtils;
import com.zalviren.tir.model.state.SystemState;
import com.zalviren.tir.model.types.ref.TypeRef;

/**
 * The value is a {@link String}.
 *
 * <p>This strategy limits observation to comparing the value against itself. This effectively
 * treats strings as primitive values.
 */
public final class StringStrategy implements DecisionFactory {
  @Override
  public final Decision decide(SystemState systemState, Task task) {
    if (!(task.getValue() instanceof String)) {
      return Decision.deny();
    }

    // When the static type requires it, observe the value through a cast to String
    if (ReflectUtils.needsCast(TypeUtils.toReflectType(task.getType()))) {
      TypeRef type = TypeUtils.typeOf(String.class);
      ObservationTreePlaceholder placeholder = new ObservationTreePlaceholder();
      task.setObservation(
          new CastObservationNode(placeholder, task.getAccesses(), type), placeholder);
    }

    task.setObservationNode(new ValueNode(task.getValue(), task.getAccesses()));
    return Decision.accept();
  }
}
