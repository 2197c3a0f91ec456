/*
 * Builds observation trees and generated assertion statements for collection and map values met
 * during test generation. generateAssertion reads a collection's size through invokeSize and casts
 * the maker step to an approximate List, Set, Collection or Map type with bindInstance. It then
 * builds a CollectionNode whose children come from the set or list helpers. generateMapAssertion
 * emits size or emptiness checks, then a get or containsKey check per key. Nested values are not
 * observed here: each becomes a subtask enqueued on the AssertionContext, and its placeholder node
 * stands in the tree, while pushTask and popTask bracket the work on a map or list element.
 */
package com.zalviren.assertion.generator.core;

import com.zalviren.assertion.generator.core.observation.CastObservationNode;
import com.zalviren.assertion.generator.core.observation.CollectionNode;
import com.zalviren.assertion.generator.core.observation.MapNode;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.cover.commons.reflect.Classes;
import com.zalviren.cover.commons.reflect.ReflectionUtils;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.tir.StatementBlock;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.ast.CastExpression;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.types.Types;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.types.TypeUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;

public class CollectionAssertionGenerator {

  private static final Logger logger = Loggers.getLogger(CollectionAssertionGenerator.class);

  static void generateAssertion(Task task, AssertionContext context, int maxDepth) {
    assert task.getValue() != null : "task must have a non-null value";
    Integer expectedSize;
    // A failing size call ends observation of this value with a leaf node instead of propagating
    // the error.
    try {
      expectedSize = invokeSize(task, context);
    } catch (AssertionGenerationException ignored) {
      task.setObservationNode(new NoFurtherObserversNode());
      return;
    }
    // Records a data access on the value before any child node is built.
    task.recordAccess(AccessExpander.dataAccess(task.getValue()));

    Object value = task.getValue();
    assert value != null : "task must have a non-null value, this is also asserted in caller";
    Type type = task.getType();
    Type approximateType;
    // Chooses the static type to cast to. A declared Map type keeps its generic form, and a
    // runtime Map falls back to the generic raw Map. Any other value is treated as a List, Set or
    // plain Collection parameterized by its element type; for example, an ArrayList holding "a"
    // and "b" with a raw declared type becomes a List of String.
    if (type.matchesClass(Map.class::isAssignableFrom)) {
      approximateType = type.toGeneric();
    } else if (Map.class.isAssignableFrom(value.getClass())) {
      approximateType = Types.of(Map.class).toGeneric();
    } else {
      Class<?> rawType = Collection.class;
      if (value instanceof List) {
        rawType = List.class;
      } else if (value instanceof Set) {
        rawType = Set.class;
      }
      Collection<?> collection = (Collection<?>) value;
      approximateType =
          Type.parameterized(
              rawType, new Type[]{ resolveElementType(collection, type.toGeneric()) });
    }
    TirBuilder builder = TirBuilder.create(context.getRunner());
    Statement instance = bindInstance(builder, Type.of(approximateType), task);

    final List<ObservationNode> children;
    // Size 0 gives no children. A value that is neither a Set nor a List gets one leaf node per
    // counted element, so its child count equals the size read.
    if (expectedSize == 0) {
      children = Collections.emptyList();
    } else if (task.getValue() instanceof Set) {
      children = generateSetAssertions(task, context, expectedSize);
    } else if (task.getValue() instanceof List) {
      children =
          generateListAssertions(task, context, expectedSize, instance, maxDepth);
    } else {
      children = new ArrayList<>();
      for (int i = 0; i < expectedSize; i++) {
        children.add(new NoFurtherObserversNode());
      }
    }
    task.setObservationNode(new CollectionNode(children, task.getAccesses()));
  }

  private static List<ObservationNode> generateSetAssertions(
      Task task, AssertionContext context, Integer expectedSize) {
    assert task.getValue() != null : "task must have a non-null value";
    Set<?> set = (Set<?>) task.getValue();

    assert task.getType() instanceof Type
        : "task must have a ClassTypeTerm as its approximate static type";
    // The element type comes from the single type argument of the task's type, else Object. If
    // that type is neither known observable nor a value, every element is left unobserved.
    Type iterableType =
        task.getType().hasTypeArguments() && task.getType().getTypeArguments().length == 1
            ? task.getType().getTypeArguments()[0]
            : Types.OBJECT;
    boolean isUnobservable = !Types.isKnownObservable(iterableType) && !iterableType.isValue();

    int maxAssertedElements = AssertionContext.getBreadthLimit(task);
    int i = 0;
    List<ObservationNode> children = new ArrayList<>();
    for (Object item : set) {
      // i advances only on observed elements, so with a breadth limit of 3 the elements at
      // positions 0 to 3 get ValueNodes and each later one gets a leaf node.
      if ((i > maxAssertedElements || isUnobservable)) {
        children.add(new NoFurtherObserversNode());
      } else {
        PersistentSet accesses =
            PersistentSet.append(
                task.getAccesses(), AccessExpander.elementAccess(set, i));
        children.add(new ValueNode(item, accesses));
        i += 1;
      }
    }
    return children;
  }

  /**
   * Returns the statements checking the map's size and keys, and sets the map's observation node
   * on the task as a side effect.
   */
  static StatementBlock generateMapAssertion(Task task, AssertionContext context, int maxDepth) {
    Object value = task.getValue();
    assert value != null : "task must have a non-null value";
    assert value instanceof Map : "task must have Map value";

    Type type = task.getType();
    TirRunner runner = context.getTirContext().getTypes();
    TirBuilder builder = TirBuilder.create(runner);
    Map<?, ?> map = (Map<?, ?>) value;
    // Key and value types come from the keySet and values views of the declared type, falling back
    // to the runtime elements.
    Type keyType = resolveViewType(type, map.keySet(), "keySet");
    Type valueType = resolveViewType(type, map.values(), "values");
    Type accessType =
        Type.parameterized(Map.class, new Type[]{ keyType, valueType });
    Statement mapStatement = bindInstance(builder, Type.of(accessType), task);

    // The maker is replaced by the bound map statement only when the declared raw class is public;
    // otherwise the new task keeps the original maker.
    Task mapTask =
        Classes.isPublic(Types.rawClassOf(type))
            ? task.resetObservation()
            .withMaker(value, Type.of(accessType), mapStatement)
            .withAccess(AccessExpander.dataAccess(value))
            : task.resetObservation().withAccess(AccessExpander.dataAccess(value));
    final MapNode mapNode;
    final Integer expectedSize;
    try {
      expectedSize = invokeSize(mapTask, context);
      mapNode = new MapNode(expectedSize, mapTask.getAccesses());
    } catch (AssertionGenerationException ignored) {
      StatementBlock program = new StatementBlock();
      task.setObservationNode(new NoFurtherObserversNode());
      return program;
    }
    context.pushTask(mapTask);

    if (expectedSize == 0) {
      // check that the map in the test is empty
      builder.assertEquals(
          builder.constant(boolean.class, Boolean.TRUE),
          builder.invoke(Type.of(accessType), "isEmpty", "()Z", mapStatement, new Statement[0]),
          "The actual map is empty.");
    } else {
      // check that the map is the right size
      builder.assertEquals(
          builder.constant(int.class, expectedSize),
          builder.invoke(Type.of(accessType), "size", "()I", mapStatement, new Statement[0]),
          "The actual map size must match the expected one.");
    }

    // Keys that are neither primitives nor immutable values are not written as literals, so only
    // the size check is kept.
    if ((!keyType.isPrimitive() && !keyType.isImmutableValue())) {
      context.popTask(mapTask);
      StatementBlock program = builder.build();
      task.setObservationNode(mapNode);
      return program;
    }

    int maxAssertedKeys = AssertionContext.getBreadthLimit(task);
    Type elementType = TypeUtils.normalize(keyType);
    int i = 0;
    if (map.keySet() != null) {
      for (Object key : map.keySet()) {
        // Keys are visited in the map's iteration order, and as with sets a limit of 3 covers the
        // first four keys.
        if (i > maxAssertedKeys) {
          break;
        }
        Statement bind = builder.literal(Type.of(elementType), key);

        Object observed = map.get(key);
        // A value is fetched with get when it is a value type or its type has few enough fields.
        // Value types are compared directly, and the others become enqueued subtasks whose
        // placeholder stands in the tree.
        boolean isValueType = valueType.isPrimitive() || valueType.isImmutableValue();
        boolean smallEnoughToObserve = isSmallEnough(context, valueType, maxDepth);
        ObservationNode observation;
        if (isValueType || smallEnoughToObserve) {
          Statement getValue =
              builder.invoke(
                  Type.of(accessType),
                  "get",
                  "(Ljava/lang/Object;)Ljava/lang/Object;",
                  mapStatement,
                  new Statement[]{ bind });
          if (isValueType) {
            observation = new ValueNode(observed, task.getAccesses());
          } else {
            Task sub =
                task
                    .resetObservation()
                    .withMaker(observed, Type.of(valueType), getValue)
                    .incrementDepthAndObserverCalls();
            observation = sub.getObservationTree();
            context.enqueueTask(sub);
          }
        } else {
          // Otherwise the key is only checked with containsKey, built in a separate builder and
          // appended to the main one.
          TirBuilder subbuilder = TirBuilder.create(runner);
          addContainsKeyCheck(subbuilder, accessType, mapStatement, bind);
          builder.append(subbuilder.build());
          observation = new NoFurtherObserversNode();
        }
        mapNode.entries.add(Pair.of(key, observation));
        i++;
      }
    }
    context.popTask(mapTask);
    task.setObservationNode(mapNode);
    return builder.build();
  }

  private static Type resolveViewType(
      Type type, Collection<?> collection, String methodName) {
    // Passes the named view method to GeneratorUtils.invokeMethod with the declared generic type,
    // then derives the element type from the Type it returns.
    Type subType = null;
    try {
      subType =
          GeneratorUtils.invokeMethod(
              type.toGeneric(), methodName, new Class<?>[]{});
    } catch (RuntimeException e) {
      throw e;
    }
    return resolveElementType(collection, subType);
  }

  private static Type resolveElementType(
      Collection<?> collection, @Nullable Type subType) {
    // A declared type with exactly one argument wins. Otherwise up to 19 elements are scanned and
    // a single distinct non-null class is used. So [1, 2, null] gives Integer, while [1, "a"], an
    // empty collection or one of 20 or more elements gives UNKNOWN.
    if (subType != null && subType.isParameterized() && subType.getArguments().length == 1) {
      return subType.getArguments()[0];
    }
    if (collection.size() >= 20) {
      return Type.UNKNOWN;
    }
    Set<Class<?>> elementClasses = new LinkedHashSet<>();
    for (Object element : collection) {
      if (element != null) {
        elementClasses.add(element.getClass());
      }
    }
    if (elementClasses.size() == 1) {
      return Types.of(elementClasses.iterator().next()).toGeneric();
    }
    return Type.UNKNOWN;
  }

  public static void addContainsKeyCheck(
      TirBuilder builder, Type accessType, Statement mapStatement, Statement bind) {
    // Emits an assertion that containsKey on the map statement with the bound key returns true.
    MethodCall invoke =
        builder.invoke(
            Type.of(accessType),
            "containsKey",
            "(Ljava/lang/Object;)Z",
            mapStatement,
            new Statement[]{ bind });
    builder.assertEquals(
        builder.literal(Type.of(builder.getTypes().resolve("boolean", null)), Boolean.TRUE), invoke,
        "The map must contain the key.");
  }

  private static boolean isSmallEnough(AssertionContext context, Type type, int maxDepth) {
    // Compares the number of user-code fields of the erased type with the given limit; for
    // example, a class with 3 fields passes a limit of 3 but not a limit of 2.
    return context.getUserCodeInformation().getFields(type.getErasure()).size() <= maxDepth;
  }

  private static List<ObservationNode> generateListAssertions(
      Task task,
      AssertionContext context,
      int expectedSize,
      Statement instance,
      int depthLimit) {
    List<ObservationNode> children;
    assert task.getValue() != null : "task must have a non-null value";
    List<?> list = (List<?>) task.getValue();
    Type type = resolveElementType(list, task.getType().toGeneric());
    int maxAssertedElements = GeneratorUtils.halve(AssertionContext.getBreadthLimit(task));
    children = new ArrayList<>();
    int i = 0;
    for (Object item : list) {
      // Only the head and tail are observed. If the halved limit is 2 and the size is 10,
      // positions 0 to 2 and 7 to 9 are observed, and 3 to 6 become leaves.
      if (i > maxAssertedElements && i < expectedSize - 1 - maxAssertedElements) {
        children.add(new NoFurtherObserversNode());
      } else {
        TirBuilder builder = TirBuilder.create(context.getRunner());
        Statement indexExpression = builder.literal(Types.INT, i);
        Task elementTask =
            task.resetObservation().withAccess(AccessExpander.elementAccess(list, i));
        // Each element task is pushed while its get call is built and popped in the finally block,
        // even if building fails.
        context.pushTask(elementTask);
        try {
          Statement getExpression =
              builder.invoke(
                  instance.getType(), "get", "(I)Ljava/lang/Object;", instance,
                  new Statement[]{ indexExpression });
          // Value types become ValueNodes, and nested collections, maps and small types become
          // enqueued subtasks that read through get. Anything else is a leaf.
          if (type.isPrimitive() || type.isImmutableValue()) {
            children.add(new ValueNode(item, elementTask.getAccesses()));
          } else if (!(item instanceof Collection
              || item instanceof Map
              || isSmallEnough(context, type, depthLimit))) {
            children.add(new NoFurtherObserversNode());
          } else {
            Task subtask =
                elementTask
                    .resetObservation()
                    .withMaker(item, Type.of(type), getExpression)
                    .incrementDepthAndObserverCalls();
            ObservationTreePlaceholder node = subtask.getObservationTree();
            context.enqueueTask(subtask);
            children.add(node);
          }
        } finally {
          context.popTask(elementTask);
        }
      }
      i++;
    }
    return children;
  }

  private static Integer invokeSize(Task task, AssertionContext context) {
    assert task.getValue() != null : "task must have a non-null value";
    try {
      // Calls size reflectively through observeTask, so the call is recorded like any other
      // observation. Any other exception is wrapped, so callers need to catch only
      // AssertionGenerationException.
      Method sizeMethod =
          ReflectionUtils.getMethod(
              task.getValue().getClass(),
              "size",
              new Class<?>[]{});
      Object expectedSizeObject =
          AssertionGenerator.observeTask(task, sizeMethod, context, new Object[0]).value;
      assert expectedSizeObject != null
          : "Calling size on a collection should never return null";
      assert expectedSizeObject instanceof Integer
          : "The size of a collection should always be an integer";
      return (Integer) expectedSizeObject;
    } catch (AssertionGenerationException e) {
      throw e;
    } catch (Exception e) {
      throw new AssertionGenerationException(e);
    }
  }

  /**
   * Casts the task value to the given type, if necessary, in order to support further assertions
   * on its methods. Record the cast observation.
   *
   * @param builder a builder for the targeted generated test
   * @param type the approximate static type term to bind an instance of
   * @param task the task used to produce the instance
   * @return a step referring to the instance
   */
  private static Statement bindInstance(
      TirBuilder builder, Type type, Task task) {
    Statement makerStep = task.getMakerStep();
    // When the maker already has the wanted type it is reused, with no cast and no cast node.
    if (makerStep.getType().equals(type)) {
      return makerStep;
    } else {
      // An instanceOf assertion is emitted only when the maker's type is not known to be
      // assignable to the target class, including when the target has no runtime class.
      boolean assignable =
          type.getRuntimeClass().isPresent()
              && makerStep.getType().matchesClass(type.getRuntimeClass().get()::isAssignableFrom);
      if (!assignable) {
        // The actual instance must be of the expected type.
        builder.assertInstanceOf(
            type,
            makerStep,
            "The actual value must must be an instance of the expected class.",
            false);
      }
      CastExpression castExpression = builder.cast(type, makerStep);

      // The cast node gets a fresh placeholder child, so observations made after this call attach
      // beneath the cast.
      ObservationTreePlaceholder child = new ObservationTreePlaceholder();
      task.setObservation(new CastObservationNode(child, task.getAccesses(), type), child);
      return castExpression;
    }
  }
}
