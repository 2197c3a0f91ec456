package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.tir.StatementBuilder;
import com.zalviren.tir.StatementFactory;
import com.zalviren.tir.statement.MethodCall;
import com.zalviren.tir.statement.ValueStatement;
import com.zalviren.tir.statement.base.InvokeStatement;
import com.zalviren.tir.statement.base.Statement;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.types.context.StepInfo;
import com.zalviren.tir.types.tree.nodes.TypeTree;

import java.time.Duration;

public final class DurationHandler implements DecisionFactory {

  /**
   * Handles java.time.Duration objects by binding them to their long value.
   */
  @Override
  public final Decision decide(StepInfo stepInfo, Task task) {
    Object value;
    if (task.getValue() == null || (!(task.getValue() instanceof Duration))) {
      return Decision.deny();
    }

    value = task.getValue();

    Duration duration = (Duration)value;
    StatementFactory steps = StatementBuilder.forStepInfo(stepInfo);
    // The literal is the total length in nanoseconds. For example, a Duration of 2 seconds gives
    // 2000000000. toNanos throws ArithmeticException when the length overflows a long.
    ValueStatement value1 = steps.longValue(duration.toNanos());
    // This invoke is built only for its method signature, which becomes the key of the
    // observation. It is never appended to the steps.
    InvokeStatement statement = steps.invoke(
        TypeTree.forType(Type.forClass(Duration.class)), "toNanos", "()Ljava/lang/Long;", task.getMakerStep(),
        new Statement[0]);
    task.setObservationNode(
        ObjectNode.create(task.getAccesses(), value1.getLiteralValue(),
            ((MethodCall)statement).getMethodType().getSignature()));
    return Decision.accept();
  }
}
