/*
 * Observes a task's value by calling observer methods on it. decide explores only tasks of depth
 * at most 1. tryExploreObservers collects the observers of the task's type and keeps those with
 * the fewest parameters. tryMethod turns each kept method into a child task: it asks the object
 * provider for a call to the method, replaces every non-literal argument with a fresh value,
 * computes the observation from those argument values, and appends the call to the shared
 * TirBuilder. The task's ObjectNode has to be set before tryMethod runs, because tryMethod stores
 * each child's observation tree in it.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.AssertionGenerationException;
import com.zalviren.assertion.generator.core.AssertionGenerator;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.GeneratorUtils;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.cover.commons.reflect.MethodLookup;
import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.provider.ObjectProvider;
import com.zalviren.cover.provider.ProviderRequestBuilder;
import com.zalviren.cover.provider.instance.InstanceFactory;
import com.zalviren.cover.provider.instance.ProvidedInstance;
import com.zalviren.cover.sandbox.mock.MockDetector;
import com.zalviren.tir.Expansion;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.StatementBlock;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.model.runtime.TirRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedMap;

import javax.annotation.Nullable;

/**
 * Observes a task's value by calling those of its observer methods that take the fewest parameters.
 */
public class ClassMethodHandler implements DecisionFactory {
  protected final AssertionContext context;
  /**
   * Null is allowed here, but tryMethod asserts that it is non-null, so callers must check it
   * before reaching tryMethod.
   */
  @Nullable protected final ObjectProvider objectProvider;

  public ClassMethodHandler(AssertionContext context, ObjectProvider objectProvider) {
    this.context = context;
    this.objectProvider = objectProvider;
  }

  /**
   * Takes the provider first and marks it nullable. OutCtxHandler builds its instances through
   * this constructor.
   */
  protected ClassMethodHandler(@Nullable ObjectProvider objectProvider, AssertionContext context) {
    this.context = context;
    this.objectProvider = objectProvider;
  }

  @Override
  public Decision decide(TirRunner stepInfo, Task task) {
    // Child tasks returned by tryMethod have their depth incremented, so this check limits how
    // deeply observer calls nest.
    if (task.getDepth() > 1) {
      return Decision.deny();
    }
    TirBuilder steps = TirBuilder.forStepInfo(stepInfo);
    return Decision.explore(tryExploreObservers(stepInfo, context, steps, task));
  }

  private List<Task> tryExploreObservers(
          TirRunner stepInfo,
          AssertionContext context,
          TirBuilder steps,
          Task task) {
    assert task.getValue() != null : "task must have a non-null value";

    // For a mock, an empty task list is returned before any observation node is set on the task.
    if (MockDetector.isMock(stepInfo.getSandbox(), task.getValue())) {
      return Collections.emptyList();
    }
    SortedMap<String, Method> observers =
        GeneratorUtils.collectObservers(task.getType().getType(),
            context.getUserCodeInformation(),
            context.getName());
    // Example: with observers of 0, 0 and 1 parameters the minimum is 0, so the one-parameter
    // method is skipped. The value 0 is used only when there are no observers, and then the loop
    // does nothing.
    int minParameters =
        observers.values().stream().map(Method::getParameterCount).min(Integer::compareTo).orElse(0);
    ObjectNode objectNode = new ObjectNode(task.getAccesses());
    List<Statement> statements = new ArrayList<>();

    // This must happen before tryMethod runs, because tryMethod casts
    // task.getObservationNode().get() to ObjectNode and adds entries to it.
    task.setObservationNode(objectNode);

    // Only observers with the fewest parameters are tried, and at most four of them
    int nrOfUsedObservers = 0;
    List<Task> observerTasks = new ArrayList<>();
    for (Method method : observers.values()) {
      if (method.getParameterCount() > minParameters) {
        continue;
      }
      nrOfUsedObservers++;
      // The counter is incremented before this check, so the fifth qualifying method ends the loop
      // untried. A method that tryMethod rejects still uses up one of the four slots.
      if (nrOfUsedObservers == 5) {
        break;
      }
      tryMethod(task, context, steps, method, statements, stepInfo).ifPresent(observerTasks::add);
    }
    return observerTasks;
  }

  protected final Optional<Task> tryMethod(Task task,
          AssertionContext context,
          TirBuilder steps,
          Method method,
          List<Statement> statementList,
          TirRunner stepInfo) {
    assert objectProvider != null : "objectProvider cannot be null here";
    // Methods that the context reports as covered are never used as observers.
    if (context.coversMethod(method)) {
      return Optional.empty();
    }
    // The first statement of the context must be a MethodCall, because its method type is
    // the request's instance type.
    MethodCall methodInvocationStep = (MethodCall)context.getStatements().get(0);
    MethodRef instanceType = methodInvocationStep.getMethodType();
    Map<Statement, Expansion> argumentBindings;
    Expansion invocationExpansion;
    try {
      // Refers to the observer method on the task's static type, with no extra type arguments.
      MethodRef methodType =
          MethodRef.forSignature(MethodRef.of(task.getType().getType(), method, new Type[0]));
      Optional<ProvidedInstance> instanceOption =
              InstanceFactory.provide(objectProvider, context.getRunner(), methodType,
                      ProviderRequestBuilder.newBuilder(1, instanceType).setFlag(true).build());
      // If the provider cannot supply the call, no child task is made for this method.
      if (!instanceOption.isPresent()) {
        return Optional.empty();
      }
      ProvidedInstance instance = instanceOption.get();
      // Copied into a LinkedHashMap, so the loop below can re-key entries without changing the
      // provided definition, and iteration keeps insertion order.
      argumentBindings = new LinkedHashMap<>(instance.getDefinition().getArgumentExpansions());
      // Expands the call on the task's maker step, so the task's value is the receiver of the
      // invocation.
      invocationExpansion = instance.expand(task.getMakerStep());
    } catch (BaseException e) {
      return Optional.empty();
    }
    assert (invocationExpansion.getRoot() instanceof MethodCall)
        : "creating instance method call should result in an invoke step";
    MethodCall invocationStep = (MethodCall)invocationExpansion.getRoot();

    // Each argument that is not a value is replaced by a fresh value of its type,
    // both in the invocation and in the argument's own expansion
    TirBuilder valueBuilder = TirBuilder.forStepInfo(stepInfo);
    // After this loop every argument is a Literal. The cast to collect the literal
    // arguments depends on that.
    for (Statement argument : invocationStep.getArguments()) {
      if (argument instanceof Literal) {
        continue;
      }

      // Creates a fresh value statement of the argument's type, which takes the place of the
      // non-literal argument.
      Literal argumentVar = valueBuilder.newValue(argument.getTypeTree());
      invocationExpansion.replace(argument, new StatementBlock(new Statement[] {argumentVar}));
      invocationExpansion.bind(argument, argumentVar);
      invocationExpansion.remove(argument);

      // Every non-literal argument is expected to be a key of argumentBindings. The same
      // replacement is applied to that argument's own expansion.
      Expansion namedExpansion = argumentBindings.get(argument);
      // TODO Is there a better way to do this?
      namedExpansion.replace(argument, new StatementBlock(new Statement[] {argumentVar}));
      namedExpansion.bind(argument, argumentVar);
      invocationExpansion.bind(argument, argumentVar);
      namedExpansion.remove(argument);

      // The entry is re-keyed under the new literal, with an expansion that holds only that
      // literal.
      argumentBindings.remove(argument);
      argumentBindings.put(argumentVar, new Expansion(namedExpansion.getContext(), argumentVar));
    }

    List<Statement> stmts = invocationStep.getArguments();
    // Collects the literal values in argument order, so arguments[i] lines up with parameter i of
    // the method.
    Object[] arguments = new Object[stmts.size()];
    for (int i = 0; i < stmts.size(); i++) {
      arguments[i] = ((Literal)invocationStep.getArguments().get(i)).getLiteralValue();
    }

    AssertionGenerator.Observation observation;
    try {
      // A failure to observe the call drops this observer, but the task's other observers are
      // still tried.
      observation = AssertionGenerator.observeTask(task, method, context, arguments);
    } catch (AssertionGenerationException ex) {
      return Optional.empty();
    }

    // The child task's maker is the invocation, with the observed value. It inherits the accesses
    // of the observation, is marked finished, and has its depth increased.
    Task observerTask =
        task.resetObservation()
            .withMaker(observation.value, invocationStep.getTypeTree(), invocationStep)
            .addAccesses(observation.accesses)
            .markFinished()
            .incrementDepthAndObserverCalls();

    // The argument expansions are registered with the builder before the invocation is appended.
    argumentBindings.values().forEach(steps::addExpansion);
    // The key pairs the method's description with its argument expansions and maps it to the
    // child's observation tree in the parent ObjectNode.
    Pair methodKey =
        Pair.of(MethodLookup.describe(method), new ArrayList<>(argumentBindings.values()));
    ((ObjectNode)task.getObservationNode().get()).methodArgNodes.put(
            methodKey, observerTask.getObservationTree());
    statementList.add(invocationStep);

    steps.append(invocationStep);
    return Optional.of(observerTask);
  }
}
