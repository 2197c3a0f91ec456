/*
 * Turns an array value into assertions and an observation tree, always asserting the length first.
 * If the element type allows a non-zero limit and every element up to that limit can be read, the
 * whole array is asserted at once, each element becomes a ValueNode child and no sub-tasks are
 * returned. Otherwise only elements near both ends become sub-tasks. The CollectionNode then holds
 * one child per index, with NoFurtherObserversNode for unobserved indices.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AssertionGenerationException;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.GeneratorUtils;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.CollectionNode;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.code.array.ArrayElementStep;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.types.TypeUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import org.jetbrains.annotations.VisibleForTesting;

/**
 * The value is an array.
 *
 * <p>The array length is asserted first. Short arrays of suitable element types are then
 * asserted as a whole; otherwise the first and last elements are observed through sub-tasks
 * and become the children of the <code>CollectionNode</code>.
 *
 * <p>This strategy only applies if both the task type and the type of the maker step are
 * array types.
 */
public class ArrayStrategy implements DecisionFactory {
  @Override
  public final Decision decide(TirRunner systemState, Task task) {
    Type type = task.getType().toJavaType();
    Statement makerStep = task.getMakerStep();
    // Both the declared task type and the maker step's type must be arrays; otherwise the task is
    // denied before any assertion is built.
    if (!task.getType().isArray() || !makerStep.getType().isArray()) {
      return Decision.deny();
    }
    Object value = task.getValue();
    assert value != null : "task must have a non-null value";
    TirBuilder builder = TirBuilder.forState(systemState);

    assert value.getClass().isArray()
        : "Expected " + value.getClass() + " to be array";
    int length = Array.getLength(value);
    // The length assertion is added for every accepted array, so a zero-length array still gets
    // one assertion and an empty CollectionNode.
    Statement expectedLength = builder.literal(int.class, length);
    Statement actualLength = builder.arrayLength(makerStep);
    builder.assertEquals(
        expectedLength, actualLength, "The actual array length must match the expected one.");

    List<ObservationNode> allArrayChildren = new ArrayList<>();
    List<Task> subTasks;
    if (length == 0) {
      subTasks = new ArrayList<>();
    } else {
      // Component types other than primitive, boxed or String get limit 0. Because length is
      // positive here, tryReadElements returns empty for them and they always take the per-element
      // path.
      int arrayLengthLimit = arrayLengthLimit(type.getComponentType());
      Optional<List<Object>> values = tryReadElements(value, arrayLengthLimit);
      if (values.isPresent()) {
        // One deep-equals covers the whole array, so no element needs its own sub-task.
        subTasks = Collections.emptyList();
        assertArrayMatches(makerStep, type, builder, values.get());
        for (Object e : values.get()) {
          allArrayChildren.add(new ValueNode(e, task.getAccesses()));
        }
      } else {
        // The map is keyed by index in ascending order, so the sub-task list keeps index order.
        // Indices missing from it were either in the skipped middle or unreadable.
        Map<Integer, Task> elements = observeElements(task, builder, length, 50);
        for (int i = 0; i < length; i++) {
          if (elements.containsKey(i)) {
            allArrayChildren.add(elements.get(i).getObservationTree());
          } else {
            allArrayChildren.add(new NoFurtherObserversNode());
          }
        }
        subTasks = new ArrayList<>(elements.values());
      }
    }
    assert length == allArrayChildren.size() :
        "For an array the number of observer nodes in the collectionNode should equal the"
            + " size of the array";
    task.setObservationNode(new CollectionNode(allArrayChildren, task.getAccesses()));
    return Decision.explore(subTasks);
  }

  /**
   * Max array length for which the whole array is asserted at once.
   */
  public static int arrayLengthLimit(Type componentType) {
    final int arrayLengthLimit;
    if (componentType.isPrimitive()) {
      arrayLengthLimit = 1_024;
    } else if (componentType.isBoxed() || componentType.isString()) {
      arrayLengthLimit = 64;
    } else {
      arrayLengthLimit = 0;
    }
    return arrayLengthLimit;
  }

  /**
   * Reads all elements of the passed array. Returns an empty result if the array is longer
   * than the limit or an element can't be read.
   */
  private static Optional<List<Object>> tryReadElements(@Nullable Object array, int limit) {
    assert array != null : "Can't add assertions for a null array";
    int length = Array.getLength(array);
    // The limit is checked before any element is read, so an array of 2,000 ints exceeds 1,024 and
    // is not read at all.
    if(length > limit) {
      return Optional.empty();
    }
    List<Object> values = new ArrayList<>(length);
    for (int i = 0; i < length; i++) {
      Object elem;
      try {
        elem = GeneratorUtils.getArrayElement(array, i);
      } catch (AssertionGenerationException e) {
        return Optional.empty();
      }
      values.add(elem);
    }
    return Optional.of(values);
  }

  /**
   * Adds an assertion that the value of the maker step equals an array built from the passed
   * list of objects.
   */
  private static void assertArrayMatches(
      Statement makerStep,
      Type templateType,
      TirBuilder builder,
      List<Object> values) {
    final Statement array;
    {
      List<Statement> arrayValues = new ArrayList<>();
      Type subType = templateType.getComponentType();
      // Elements are emitted as literals of TypeUtils.elementLiteralType for the component type,
      // while the expected array itself is created with the component type.
      Type elementType = TypeUtils.elementLiteralType(subType);
      for (Object v : values) {
        arrayValues.add(builder.typedLiteral(Type.of(elementType), v));
      }
      array = builder.newArray(Type.of(subType), arrayValues);
    }
    builder.assertDeepEquals(
        array, makerStep, "The actual array must match the expected one.", false);
  }

  /**
   * Creates sub-tasks for readable elements within halfLimit of either end, skipping the middle.
   * With halfLimit h, indices 0 to h-1 and length-h to length-1 are kept, and nothing is skipped
   * when length is at most 2h; with h = 25 and length 100, indices 25 to 74 are skipped.
   */
  @VisibleForTesting
  private static Map<Integer, Task> observeElements(
      Task task, TirBuilder builder, int length, int limit) {
    assert task.getValue() != null : "task must have a non-null value";
    Map<Integer, Task> taskMap = new LinkedHashMap<>();
    int halfLimit = GeneratorUtils.halve(limit);
    for (int i = 0; i < length; i++) {
      if (i >= halfLimit && i <= length - 1 - halfLimit) {
        continue; // middle elements that aren't being observed
      }
      Object e;
      try {
        e = GeneratorUtils.getArrayElement(task.getValue(), i);
      } catch (AssertionGenerationException ignored) {
        // An unreadable element gets no sub-task, and its index later receives a
        // NoFurtherObserversNode.
        continue;
      }
      Statement index = builder.intLiteral(i);
      ArrayElementStep step = builder.arrayElement(task.getMakerStep(), index);
      // The sub-task starts from a reset observation and takes the element, the component type and
      // an indexed access on the maker step. It records an Access of the parent array with the
      // index as text.
      Task subTask = task.resetObservation().withMaker(
          e, Type.of(task.getType().toJavaType().getComponentType()), step
      ).withAccess(new Access(task.getValue(), Integer.toString(i)));
      taskMap.put(i, subTask);
    }
    return taskMap;
  }
}
