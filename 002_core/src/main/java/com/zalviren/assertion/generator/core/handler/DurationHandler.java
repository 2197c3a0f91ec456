/*
 * Observes a java.time.Duration value as its nanosecond count, recorded in an ObjectNode under the
 * signature of Duration.toNanos(). Any other value, and null, is denied.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.model.runtime.TirRunner;

import java.time.Duration;

public final class DurationHandler implements DecisionFactory {

  /**
   * Handles java.time.Duration objects by binding them to their long value.
   */
  @Override
  public final Decision decide(TirRunner stepInfo, Task task) {
    if (task.getValue() == null || (!(task.getValue() instanceof Duration))) {
      return Decision.deny();
    }

    Duration duration = (Duration) task.getValue();
    TirBuilder steps = TirBuilder.forStepInfo(stepInfo);
    // Example: a duration of 1.5 seconds gives 1500000000. toNanos throws ArithmeticException when
    // the nanoseconds do not fit in a long, and that exception leaves decide uncaught.
    Literal nanos = steps.longValue(duration.toNanos());
    // Builds a toNanos() call on the maker step, with descriptor ()J for its long result. Only the
    // call's signature is used, as the key of the observation.
    MethodCall statement = steps.invoke(
        Type.forType(Type.forClass(Duration.class)), "toNanos", "()J", task.getMakerStep(),
        new Statement[0]);
    task.setObservationNode(
        ObjectNode.create(task.getAccesses(), nanos.getLiteralValue(),
            statement.getMethodType().getSignature()));
    return Decision.accept();
  }
}
