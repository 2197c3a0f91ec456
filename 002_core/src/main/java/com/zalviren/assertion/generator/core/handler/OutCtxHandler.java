/*
 * Observes values made by a call whose declared return type is a context type with a name ending
 * in OutCtx. It accepts tasks up to depth 2 and needs an object provider. It reuses the inherited
 * tryMethod, but tries the first ten observers in sorted-key order, whatever their parameter
 * counts, instead of the base class's fewest-parameter rule. The task's ObjectNode is set before
 * any observer is tried, and observers that tryMethod rejects are dropped from the result.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.GeneratorUtils;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.cover.commons.adt.Optionals;
import com.zalviren.cover.context.types.ContextTypes;
import com.zalviren.cover.provider.ObjectProvider;
import com.zalviren.cover.sandbox.mock.MockDetector;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.runtime.TirRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Observes the value returned by a call to a method whose return type is an {@code OutCtx} type,
 * up to depth 2, calling at most 10 of its observers.
 */
public class OutCtxHandler extends ClassMethodHandler {

  /**
   * Goes through the protected constructor, which accepts a null provider.
   */
  public OutCtxHandler(AssertionContext context, @Nullable ObjectProvider objectProvider) {
    super(objectProvider, context);
  }

  @Override
  public final Decision decide(TirRunner stepInfo, Task task) {
    // tryMethod asserts that the provider is non-null, so a handler without a provider denies
    // every task.
    if (objectProvider == null) {
      return Decision.deny();
    }
    // Only values made by a call returning an OutCtx type are handled
    Statement step = task.getMakerStep();
    // Both checks apply to the declared return type of the called method. The name must end in
    // OutCtx, and ContextTypes must recognise the type as a context type.
    boolean isGoodOutCtxCall = step instanceof MethodCall
            && ((Method)((MethodCall)step).getMethodType().getMember()).getReturnType().getName().endsWith("OutCtx")
            && ContextTypes.isContextType(((Method)((MethodCall)step).getMethodType().getMember()).getReturnType());
    if (!isGoodOutCtxCall) {
      return Decision.deny();
    }

    final long depth = task.getDepth();
    // Depths 0 to 2 are explored here, one level more than the base handler allows.
    if (depth > 2) {
      return Decision.deny();
    }

    TirBuilder steps = TirBuilder.forStepInfo(stepInfo);
    return Decision.explore(tryExploreContextObservers(stepInfo, context, steps, task));
  }

  private List<Task> tryExploreContextObservers(
          TirRunner stepInfo,
          AssertionContext context,
          TirBuilder steps,
          Task task) {
    assert task.getValue() != null : "task must have a non-null value";

    if (MockDetector.isMock(stepInfo.getSandbox(), task.getValue())) {
      return Collections.emptyList();
    }
    SortedMap<String, Method> observers =
        GeneratorUtils.collectObservers(task.getType().getType(),
            context.getUserCodeInformation(),
            context.getName());
    ObjectNode objectNode = new ObjectNode(task.getAccesses());
    List<Statement> statements = new ArrayList<>();

    // This must precede the tryMethod calls, which add each observer's tree to this node.
    task.setObservationNode(objectNode);

    // Example: with 12 observers, only the first 10 keys in sorted order are tried.
    // Optionals::stream removes the methods for which tryMethod returned empty.
    return observers.entrySet().stream()
            .limit(10)
            .map(entry -> tryMethod(task, context, steps, entry.getValue(), statements, stepInfo))
            .flatMap(Optionals::stream).collect(Collectors.toList());
  }
}
