/*
 * Observes Iterable values that are not Lists through a public no-argument toList method that
 * returns a List. It calls the method reflectively on the value and builds a matching call step.
 * The resulting list is then explored as a new task, held in an ObjectNode under the signature of
 * toList. If the value has no such method, or the call fails, the task is denied.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AccessExpander;
import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.model.runtime.TirRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class IterableHandler implements DecisionFactory {

  private final AssertionContext context;

  public IterableHandler(AssertionContext context) {
    this.context = context;
  }

  @Override
  public final Decision decide(TirRunner stepInfo, Task task) {
    // TODO probably general Iterable is too general - see Set vs NavigableSet
    if (!(task.getValue() instanceof Iterable) || (task.getValue() instanceof List)) {
      return Decision.deny();
    }

    // A null value already fails the instanceof check above, so this always holds.
    assert task.getValue() != null : "task must have a non-null value";

    TirBuilder steps = TirBuilder.forStepInfo(stepInfo);

    Pair<List<?>, Statement> pair = extractListPair(task, steps);
    if (pair == null) {
      return Decision.deny();
    }

    // The access is recorded only after toList has succeeded. Denied tasks leave the context
    // unchanged.
    context.recordAccess(task);

    Statement listMaker = pair.second;
    Task source =
        task.resetObservation()
            .withMaker(pair.first, listMaker.getTypeTree(), listMaker)
            .withAccess(AccessExpander.dataAccess(task.getValue()));

    // Unlike other handlers, this node takes none of the task's accesses. The child task carries a
    // data access of the value instead.
    ObjectNode objectNode = new ObjectNode();
    objectNode.putMethodObserver(source.getObservationTree(),
        ((MethodCall)listMaker).getMethodType().getSignature());
    task.setObservationNode(objectNode);

    return Decision.explore(Collections.singletonList(source));
  }

  @Nullable
  private static Pair<List<?>, Statement> extractListPair(Task task, TirBuilder steps) {
    try {
      assert task.getType() instanceof Type : String.format(
          "Expected %s to be a concrete type", task.getType());
      Class concrete = task.getType().getRawClass();
      // getMethod finds only public methods, inherited ones included. When there is none, the
      // NoSuchMethodException below turns it into null.
      Method method = concrete.getMethod("toList");
      MethodRef toListMethod = MethodRef.of(task.getType().getType(), method, new Type[0]);

      // A toList with a return type that is not a List is ignored, so the cast of the result below
      // does not fail.
      if (!List.class.isAssignableFrom(toListMethod.returnType().toClass())) {
        return null;
      }

      // The reflective call runs on the actual value. If toList throws, the
      // InvocationTargetException is caught and the task is denied.
      return Pair.of(
          (List)method.invoke(task.getValue()),
          steps.call(MethodRef.forSignature(toListMethod), task.getMakerStep(), new Statement[0]));
    } catch (NoSuchMethodException
            | IllegalAccessException
            | InvocationTargetException
            | RuntimeException exception) {
      return null;
    }
  }
}
