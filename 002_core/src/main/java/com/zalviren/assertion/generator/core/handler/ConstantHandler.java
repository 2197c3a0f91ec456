package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.cover.sandbox.check.SandboxChecker;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.runtime.TirRunner;

/**
 * The constant object handler just takes in the objects with static literals.
 *
 * <p>static literal leads to a call - which expects no list of parameters such as:
 * ClassName.methodName() statement.
 */
public final class ConstantHandler implements DecisionFactory {
  @Override
  public final Decision decide(TirRunner runtime, Task task) {
    Statement makerStep;
    // Sandboxed values, static field reads and argument-free calls on a static receiver all need
    // no further observers. A null value skips the sandbox check, and the maker step is read only
    // when that check fails.
    if (task.getValue() != null
        && SandboxChecker.isSandboxed(runtime.getClassLoader(), task.getValue())
        || (makerStep = task.getMakerStep()).isStaticAccess()
        || makerStep instanceof MethodCall
            && ((MethodCall) makerStep).hasNoArguments()
            && ((MethodCall) makerStep).getReceiver().isStaticAccess()) {
      task.setObservationNode(new NoFurtherObserversNode());
      return Decision.allow();
    }
    return Decision.deny();
  }
}
