package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AccessExpander;
import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.reflect.MethodLookup;
import com.zalviren.tir.types.Type;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Types;
import com.zalviren.tir.model.runtime.TirRunner;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;

public class FutureHandler implements DecisionFactory {
  private static final Logger logger = Loggers.getLogger(FutureHandler.class);

  private final AssertionContext context;

  public FutureHandler(AssertionContext context) {
    this.context = context;
  }

  @Override
  public final Decision decide(TirRunner stepInfo, Task task) {
    // A null value fails this test, so null is denied here.
    if (!(task.getValue() instanceof Future)) {
      return Decision.deny();
    }

    Future future = (Future)task.getValue();
    TirBuilder builder = TirBuilder.forStepInfo(stepInfo);

    // Looking the method up on the runtime class, not on Future, asserts that a concrete isDone
    // exists there.
    Method isDoneMethod = MethodLookup.findMethod(future.getClass(), "isDone", new Class[0]);
    assert isDoneMethod.getReturnType().equals(boolean.class) : "isDone is not returning boolean for some reason";

    // The depth is raised once for the whole Future, before any sub-task is pushed.
    context.incrementDepth();
    Task isDoneTask = task.resetObservation()
        .withAccess(AccessExpander.dataAccess(future));
    ObjectNode isDoneObservationTree = new ObjectNode(task.getAccesses());
    task.setObservationNode(isDoneObservationTree);
    // Each pushTask is matched by a popTask in a finally block, so the context stack stays
    // balanced on every return and on every exception.
    try {
      context.pushTask(isDoneTask);
      boolean didFinish = future.isDone();
      // A Future that has not finished is allowed without a result observation. This keeps get()
      // from blocking.
      if (!didFinish) {
        // TODO do we care about the case of !didFinish
        // this would be the curried case: let's skip for now
        return Decision.allow();
      }
      ValueNode isDoneNode =
          new ValueNode(didFinish, isDoneTask.getAccesses());
      isDoneObservationTree.putMethodObserver(isDoneNode,
          MethodLookup.find(Future.class, "isDone", new Class[0]));

      // isDone returned true, so get() returns without waiting. It still throws ExecutionException
      // when the computation failed, and CancellationException when the future was cancelled.
      Object result = future.get();
      Task resultTask = task.resetObservation().withAccess(new Access(future, "<data:done>"));
      try {
        context.pushTask(resultTask);
        // The result type is the first type argument of the Future supertype. When there is no
        // such argument, DEFAULT_TYPE is used.
        Type type = Types.findSupertype(isDoneTask.getType(), Future.class)
            .map(Type::getTypeArguments)
            .filter(innerTypes -> innerTypes.length > 0)
            .map(innerTypes -> innerTypes[0])
            .orElse(Types.DEFAULT_TYPE)
            .getType();
        MethodCall innerStmt = builder.invoke(task.getType(), "get",
            ("()" + type.getReflectedType().getTypeDescriptor()), task.getMakerStep(),
            new Statement[0]);

        // TODO This can also throw ExecutionException when the computation threw an exception
        // we should probably make a check for that as well

        ObservationTreePlaceholder observationTreePlaceholder =
            isDoneObservationTree.placeholderFor(innerStmt);
        // Primitive and boxed results are recorded directly as values. Any other result becomes a
        // new task, which is explored further through the get() call.
        if (type.isPrimitive() || type.isBoxedPrimitive()) {
            observationTreePlaceholder.setObservation(new ValueNode(result, resultTask.getAccesses()));
            return Decision.accept();
        } else {
          Task observedTask = resultTask.withObservationTree(observationTreePlaceholder);

          return Decision.explore(Collections.singletonList(
              observedTask.withMaker(result, Type.forType(type), innerStmt)
                  .withoutAccesses()
                  .incrementDepthAndObserverCalls()));
        }
      } finally {
        context.popTask(resultTask);
      }
    } catch (ExecutionException | InterruptedException | CancellationException e) {
      // get() failed, was interrupted or the future was cancelled
      logger.debug("Could not retrieve Future's result", e);
    } finally {
      context.popTask(isDoneTask);
    }
    // This is reached only when get() failed, was interrupted or the future was cancelled. The
    // isDone observation stays in place.
    return Decision.allow();
  }
}
