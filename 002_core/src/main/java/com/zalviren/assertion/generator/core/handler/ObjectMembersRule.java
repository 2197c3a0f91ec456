/*
 * Observes a non-null object through its property methods and its instance fields, spawning one
 * child task per observed member. decide shares one TirBuilder and one ObjectNode between
 * collectMethodAssertions and collectFieldAssertions. collectMethodAssertions calls each property
 * method the context does not cover. collectFieldAssertions reads each field that is not excluded.
 * Every child's observation tree is registered in the ObjectNode under the member's description,
 * and the object is denied only when neither step produced a statement or a task.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.AssertionGenerationException;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.GeneratorUtils;
import com.zalviren.assertion.generator.core.AssertionGenerator;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.reflect.FieldLookup;
import com.zalviren.cover.commons.reflect.MethodLookup;
import com.zalviren.cover.commons.reflect.ReflectionUtils;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.cover.sandbox.check.SandboxChecker;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.types.Types;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.type.resolve.MethodResolver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Produces property assertions for complex objects.
 *
 * <p>Properties are of two kinds:
 *
 * <dl>
 *   <dt>Java fields
 *   <dd>Property values are read from the fields via reflection.
 *   <dt>Java properties
 *   <dd>Getting property values from getters is implemented by calling the getter
 *       method of a specific property.
 * </dl>
 */
public class ObjectMembersRule implements DecisionFactory {

  static {
    Loggers.getLogger(ObjectMembersRule.class);
  }

  /**
   * Context that supplies type info, the class loader, method coverage checks and excluded field
   * names.
   */
  private final AssertionContext config;

  public ObjectMembersRule(AssertionContext config) {
    this.config = config;
  }

  @Override
  public final Decision decide(final TirRunner context,
                               final Task task) {
    final TirBuilder builder = TirBuilder.create(context);

    final ObjectNode objectNode =
        new ObjectNode(task.getAccesses());

    final List<Task> tasks = new ArrayList<>();
    // Method properties are collected before fields, so their tasks come first in the explored
    // list.
    tasks.addAll(collectMethodAssertions(task, this.config, builder, context,
        objectNode));
    tasks.addAll(collectFieldAssertions(task, this.config, builder, objectNode));

    // Either TIR statements or child tasks are enough to keep the ObjectNode as this task's
    // observation.
    if (!builder.isEmpty() || !tasks.isEmpty()) {
      task.setObservationNode(objectNode);
      return Decision.explore(tasks);
    } else {
      return Decision.deny();
    }
  }

  /**
   * Returns no tasks for values that SandboxChecker flags under the runner's class loader.
   * Otherwise each property from GeneratorUtils.getProperties for which config.coversMethod is
   * false is called on the value. Its result becomes a child whose maker is a resolved
   * invokeMethod on the parent's maker step.
   */
  private static List<Task> collectMethodAssertions(
      final Task task,
      final AssertionContext config,
      final TirBuilder builder,
      final TirRunner context,
      final ObjectNode objectNode) {
    assert task.getValue() != null : "task must have a non-null value";
    if (SandboxChecker.isSandboxed(context.getClassLoader(), task.getValue())) {
      return Collections.emptyList();
    }
    final Type taskType = task.getType();
    final SortedMap<?, Method> properties = GeneratorUtils.getProperties(
        taskType, config.getTypeInfo(), config.getClassLoader());

    final List<Task> tasks = new ArrayList<>();
    for (Method target : properties.values()) {
      if (!config.coversMethod(target)) {
        final AssertionGenerator.Observation observation;
        try {
          // Runs the property method on the task value with no arguments; the observation carries
          // both the returned value and the accesses the call made.
          observation = AssertionGenerator.observeTask(task, target, config, new Object[0]);
        } catch (AssertionGenerationException ignored) {
          // A property whose method call fails gets no assertion.
          continue;
        }
        final MethodResolver resolver = new MethodResolver(
            config.getClassLoader(),
            context.getTypeFactory(),
            config.getTypeInfo());

        final Statement methodCall = builder.invokeMethod(
            resolver.resolve(taskType, target, new Type[0]),
            task.getMakerStep(),
            new Statement[0]);

        // Unlike field children, method children replace the parent's accesses with those recorded
        // during the call, and they also count an observer call.
        final Task continuation =
            task.resetObservation()
                .withMaker(observation.value, methodCall.getType(), methodCall)
                .replaceAccesses(observation.accesses)
                .incrementDepthAndObserverCalls();
        // Keyed by MethodLookup.describe, so each property maps to one child tree in the node.
        objectNode.methodNodes.put(MethodLookup.describe(target), continuation.getObservationTree());
        tasks.add(continuation);
      }
    }
    return tasks;
  }

  /**
   * Excluded names are the values of the getExcludedFields map for the erased task type. Each
   * remaining field is read by reflection and skipped when it is unreadable, has no field type in
   * the task's raw type, or has a declaring class with no supertype view.
   */
  private List<Task> collectFieldAssertions(
      final Task task,
      final AssertionContext config,
      final TirBuilder builder,
      final ObjectNode objectNode) {
    assert task.getValue() != null : "task must have a non-null value";

    final Set<String> excluded = new LinkedHashSet<>();
    for (final Map.Entry<String, String> entry :
        config.getTypeInfo().getExcludedFields(Types.erasure(task.getType())).entrySet()) {
      excluded.add(entry.getValue());
    }

    final List<Task> tasks = new ArrayList<>();
    for (final Field field :
        GeneratorUtils.getFields(task.getValue().getClass(), config.getClassLoader())) {
      // Static fields and excluded names are both skipped before any read.
      if (Modifier.isStatic(field.getModifiers()) || excluded.contains(field.getName())) {
        continue;
      }
      final Object elementValue;
      try {
        elementValue = GeneratorUtils.readField(field, task.getValue());
      } catch (AssertionGenerationException ignored) {
        continue;
      }
      // A null type means the task's raw type has no field of that name, so the field is not
      // observed.
      final Type elementType = task.getType().getRawType().getFieldType(field.getName());
      // Fields added by Spring/CGLIB proxies are not observed.
      if (elementType == null
          || field.getName().equals("$$beanFactory")
          || field.getName().startsWith("CGLIB$")) {
        continue;
      }

      final Access elementAccess;
      final Statement elementMaker;
      if (Modifier.isStatic(field.getModifiers())) {
        config.addLoadedClass(field.getDeclaringClass());
        elementAccess = new Access(field.getDeclaringClass(), field.getName());
        elementMaker = builder.getStaticField(
            task.getType(),
            field.getName(),
            ReflectionUtils.getFieldDescriptor(field));
      } else {
        elementAccess = new Access(task.getValue(), field.getName());

        // A field declared in a superclass is read through the task type's view of that
        // superclass, so the getField statement names the declaring type.
        final Type owningType =
            task.getType()
                .getRawType()
                .getSupertype(field.getDeclaringClass());

        if (owningType == null) {
          continue;
        }

        elementMaker =
            builder.getField(
                Type.of(owningType), task.getMakerStep(), field.getName());
      }
      // Field children extend the parent's access path with the field access and increment only
      // the depth.
      final Task continuation =
          task.resetObservation()
              .withMaker(elementValue, Type.of(elementType), elementMaker)
              .withAccess(elementAccess)
              .incrementDepth();
      // Keyed by FieldLookup.describe, so each field maps to one child tree in the node.
      objectNode.fieldNodes.put(FieldLookup.describe(field), continuation.getObservationTree());
      tasks.add(continuation);
    }
    return tasks;
  }
}
