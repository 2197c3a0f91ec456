/*
 * Builds assertions for a recorded value by walking its object graph as a queue of tasks held in
 * the AssertionContext. generateAssertions passes each task through an ordered list of
 * DecisionFactory rules, then through stream, collection, map and member fallbacks. Every explored
 * value a rule reports is queued as a new task, and each task is pushed on the context while it is
 * handled and popped afterwards. When the queue is empty, the filled observation tree is resolved,
 * rendered into TIR statements and cached per maker step, so a step is asserted on only once.
 * collectObservations and the static observe methods invoke methods reflectively on recorded
 * values, with Future methods under a timeout, and return each value together with the reads
 * recorded during the call.
 */
package com.zalviren.assertion.generator.core;

import com.zalviren.assertion.generator.core.handler.ArrayStrategy;
import com.zalviren.assertion.generator.core.handler.BigDecimalStrategy;
import com.zalviren.assertion.generator.core.handler.ClassLoaderStrategy;
import com.zalviren.assertion.generator.core.handler.ClassMethodHandler;
import com.zalviren.assertion.generator.core.handler.ClassStrategy;
import com.zalviren.assertion.generator.core.handler.ConstantHandler;
import com.zalviren.assertion.generator.core.handler.DateHandler;
import com.zalviren.assertion.generator.core.handler.DurationHandler;
import com.zalviren.assertion.generator.core.handler.ExistingObjectRule;
import com.zalviren.assertion.generator.core.handler.FluxMonoRule;
import com.zalviren.assertion.generator.core.handler.FutureHandler;
import com.zalviren.assertion.generator.core.handler.GetterStrategy;
import com.zalviren.assertion.generator.core.handler.InstanceOfHandler;
import com.zalviren.assertion.generator.core.handler.IterableHandler;
import com.zalviren.assertion.generator.core.handler.LocalDateRule;
import com.zalviren.assertion.generator.core.handler.LocalDateTimeRule;
import com.zalviren.assertion.generator.core.handler.LocalTimeRule;
import com.zalviren.assertion.generator.core.handler.LoopVisitor;
import com.zalviren.assertion.generator.core.handler.ObjectMembersRule;
import com.zalviren.assertion.generator.core.handler.OffsetDateTimeHandler;
import com.zalviren.assertion.generator.core.handler.OffsetTimeHandler;
import com.zalviren.assertion.generator.core.handler.OptionalHandler;
import com.zalviren.assertion.generator.core.handler.OutCtxHandler;
import com.zalviren.assertion.generator.core.handler.StreamHandler;
import com.zalviren.assertion.generator.core.handler.StringStrategy;
import com.zalviren.assertion.generator.core.handler.VoidRule;
import com.zalviren.assertion.generator.core.handler.WrapValueHandler;
import com.zalviren.assertion.generator.core.handler.ZonedDateTimeStrategy;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.assertion.generator.core.observation.PlaceholderResolver;
import com.zalviren.assertion.generator.core.renderer.AssertionRenderer;
import com.zalviren.cover.agent.InjectedClockRuntime;
import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.cover.commons.dependency.Dependency;
import com.zalviren.cover.commons.dependency.check.DependencyChecker;
import com.zalviren.cover.commons.dependency.check.ManifestDependencyCheck;
import com.zalviren.cover.commons.dependency.check.MissingDependencyException;
import com.zalviren.cover.commons.reflect.MethodKey;
import com.zalviren.cover.commons.reflect.ReflectionUtils;
import com.zalviren.cover.commons.stream.MoreCollectors;
import com.zalviren.cover.commons.system.SystemGuard;
import com.zalviren.cover.commons.types.KnownClass;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.cover.project.ProjectContext;
import com.zalviren.cover.sandbox.execution.SafeTimedExecutor;
import com.zalviren.tir.StatementBlock;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.access.FieldAccess;
import com.zalviren.tir.model.VariableDeclaration;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.runtime.AccessRecorder;
import com.zalviren.tir.execution.TirExecutionResult;
import com.zalviren.tir.types.TypeDescriptor;
import com.zalviren.tir.types.Types;
import com.zalviren.tir.types.Type;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

import org.slf4j.Logger;

public class AssertionGenerator {

  private static final Logger LOG = Loggers.get(AssertionGenerator.class);

  /**
   * Optional project context; when it is null the ClassMethodHandler fallback is skipped, and
   * OutCtxHandler is given null.
   */
  @Nullable private final ProjectContext delegate;
  /**
   * Depth limit handed to CollectionAssertionGenerator; the one-argument constructor uses 5.
   */
  private final int maxDepth;

  public AssertionGenerator(@Nullable ProjectContext delegate) {
    this(delegate, 5);
  }

  public AssertionGenerator(@Nullable ProjectContext delegate, int maxDepth) {
    this.delegate = delegate;
    this.maxDepth = maxDepth;
  }

  /**
   * Generate assertions for the specified task. This method iterates through the task/object
   * graph, searching for objects to assert on. The TIR modifications are stored in context.
   *
   * @param task the task to generate assertions around
   * @param context stores assertion information
   * @return generated assertions for the task
   */
  public final List<AssertionStatement> generateAssertions(Task task, AssertionContext context) {
    // A step already in the lookup, whether it holds a rendered tree or a NoFurtherObserversNode,
    // yields no new assertions, so repeated calls for the same step add no duplicate statements.
    if (context.getAssertionLookup().containsKey(task.getMakerStep())) {
      LOG.debug("Step already asserted on: {}", task.getMakerStep());
      return Collections.emptyList();
    }
    // The root task is queued only after the lookup check, so an already-asserted step leaves
    // nothing in the queue.
    context.enqueueTask(task);

    // The root task's placeholder is kept so that, after the loop, it shows whether any rule
    // filled in an observation for the whole graph.
    ObservationTreePlaceholder currentObservationTree = task.getObservationTree();
    // Rules are built once per call and reused for every task, including a LoopVisitor tied to
    // this root tree and maker step.
    List<DecisionFactory> rules = createRules(context, task.getMakerStep(), currentObservationTree);

    while (context.hasPendingTasks()) {
      // Each task leaves the queue and is pushed onto the context's active stack; the finally
      // block pops the same task even when a rule throws.
      Task t = context.pollTask();
      context.pushTask(t);
      try {
        assert t.getDepth() > 0 : String.format("Expected %d > 0", t.getDepth());

        Decision lastDecision = null;
        // Rules are tried in list order and the first final decision wins; rules tried before it
        // may still have queued explorations through applyRule.
        for (DecisionFactory rule : rules) {
          lastDecision = applyRule(context, t, rule);
          if (lastDecision.finalDecision) {
            assert t.getObservationTree().getObservation() != null
                : "Rule didn't fill in observation tree placeholder: " + rule;
            break;
          }
        }

        // lastDecision is null only when the rule list is empty, and then the task falls through
        // to the type-specific handling below.
        if (lastDecision != null && lastDecision.finalDecision) {
          continue;
        }

        // Streams, collections and maps skip the member fallbacks and go to
        // CollectionAssertionGenerator.
        if (t.getValue() instanceof Stream) {
          // The stream rule yields at most one follow-up task, which is asserted on as a
          // collection
          Decision streamResult = applyRule(context, t, new StreamHandler(context));
          List<Task> newTasks = streamResult.explorations;
          assert newTasks.size() <= 1 : "There should be at most one task from stream rule";
          if (!newTasks.isEmpty()) {
            Task newTask = newTasks.get(0);
            // applyRule has already queued the follow-up task, so it is taken back out of the
            // queue and handled here directly, pushed and popped around the collection generation.
            context.removeTask(newTask);
            context.pushTask(newTask);

            CollectionAssertionGenerator.generateAssertion(newTask, context, this.maxDepth);

            context.popTask(newTask);
            continue;
          }
        }

        if (t.getValue() instanceof Collection) {
          CollectionAssertionGenerator.generateAssertion(t, context, this.maxDepth);
          continue;
        }

        if (t.getValue() instanceof Map) {
          CollectionAssertionGenerator.generateMapAssertion(t, context, this.maxDepth);
          continue;
        }

        // Object members are tried first, and class methods only when a project context exists;
        // each of these still queues its explorations.
        Decision fallbackResult =
            applyRule(context, t, new ObjectMembersRule(context));
        if (!fallbackResult.finalDecision && (this.delegate != null)) {
          fallbackResult =
              applyRule(context, t, new ClassMethodHandler(context, this.delegate));
        }
        // When neither fallback decides and the task has no node yet, it is marked as a leaf so
        // that the tree can still be resolved.
        if (!fallbackResult.finalDecision && !t.getObservationNode().isPresent()) {
          // No rule produced an observation for this value
          t.setObservationNode(new NoFurtherObserversNode());
        }
      } finally {
        context.popTask(t);
      }
    }

    // The root placeholder is filled only if some rule reached a final decision on the root task.
    if (currentObservationTree.getObservation() != null) {
      PlaceholderResolver resolver = new PlaceholderResolver();
      // Resolving replaces the placeholders with the nodes they were filled with, giving the tree
      // that is cached and rendered.
      ObservationNode observationNode = currentObservationTree.accept(resolver, null);
      context.getAssertionLookup().put(task.getMakerStep(), observationNode);
      StatementBlock assertions =
          AssertionRenderer.render(context, observationNode, task.getMakerStep());
      // The whole rendered block is appended to the TIR being built, but only its
      // AssertionStatement members are returned.
      context.getTirContext().append(assertions);
      return assertions.getStatements().stream()
          .filter(e -> e instanceof AssertionStatement)
          .map(e -> (AssertionStatement) e)
          .collect(Collectors.toList());
    } else {
      // Caching a leaf node lets the lookup check at the start of this method skip this step next
      // time.
      context.getAssertionLookup().put(task.getMakerStep(), new NoFurtherObserversNode());
      return Collections.emptyList();
    }
  }

  /**
   * Creates the rules that are tried in order on each task. The Flux/Mono rule is dropped when
   * reactor-test is not available.
   */
  private List<DecisionFactory> createRules(
      AssertionContext context,
      Statement makerStep,
      ObservationTreePlaceholder currentObservationTree) {

    FluxMonoRule fluxMonoRule = new FluxMonoRule();
    // Copied into an ArrayList because the fixed-size list returned by Arrays.asList does not
    // support remove, which the reactor check below needs.
    List<DecisionFactory> rules =
        new ArrayList<>(
            Arrays.asList(
                new GetterStrategy(),
                new LoopVisitor(context, currentObservationTree, makerStep),
                new ConstantHandler(),
                new ClassLoaderStrategy(),
                new VoidRule(),
                new DateHandler(),
                new BigDecimalStrategy(),
                new LocalDateRule(),
                new LocalTimeRule(),
                new LocalDateTimeRule(),
                new ZonedDateTimeStrategy(),
                new DurationHandler(),
                new OffsetDateTimeHandler(),
                new OffsetTimeHandler(),
                new InstanceOfHandler(context),
                fluxMonoRule,
                new ExistingObjectRule(context),
                new StringStrategy(),
                new WrapValueHandler(context),
                new ArrayStrategy(),
                new OptionalHandler(context),
                new ClassStrategy(),
                new IterableHandler(context),
                new OutCtxHandler(context, this.delegate),
                new FutureHandler(context)));

    // The Flux/Mono rule stays only when the reactor-test manifest check passes against the
    // runner's class loader; when that check throws, reactor-core is checked too, but the rule is
    // removed either way.
    try {
      new DependencyChecker();
      new ManifestDependencyCheck(
              Dependency.REACTOR_TEST,
              "reactor/test/StepVerifierOptions.class",
              new String[] {"Implementation-Version"})
          .check(context.getRunner().getClassLoader());
    } catch (MissingDependencyException dependencyException) {
      // Reactor-test is not present in the class path
      try {
        new DependencyChecker();
        new ManifestDependencyCheck(
                Dependency.REACTOR_CORE,
                "reactor/core/publisher/Flux.class",
                new String[] {"Implementation-Version"})
            .check(context.getRunner().getClassLoader());
      } catch (MissingDependencyException ignored) {
        // Reactor-core also not present
      }
      rules.remove(fluxMonoRule);
    }
    return rules;
  }

  /**
   * Collects the objects of a recorded TIR that are to be visited, together with the values of
   * their fields, and records observable method calls on them in the AssertionContext.
   *
   * @param tir the TIR to collect observations from
   * @param context the AssertionContext to store the collected objects in
   */
  public static void collectObservations(TirExecutionResult tir, AssertionContext context) {

    // Each entry pairs an object with how it was reached and its visit limits;
    // context.restoreObjects receives the whole list at the end.
    List<Pair<Object, ObjectVisitInfo>> objectVisitInfos = new ArrayList<>();
    // Gathers every input of the context's statements, so values those inputs produced are visited
    // even when the producing statement is not a context statement.
    Set<Statement> statementDoneInDifferentPlace =
        context.getStatements().stream()
            .map(Statement::getInputs)
            .flatMap(Collection::stream)
            .collect(MoreCollectors.toOrderedSet());
    for (Map.Entry<Statement, Object> entry : tir.values.entrySet()) {
      Statement stat = entry.getKey();
      // Values of primitive type are skipped because they have no fields or methods to observe.
      if (Types.isPrimitive(stat.getType())) {
        continue;
      }
      Object value = entry.getValue();
      if (value != null) {
        // Declarations, field accesses and context inputs get a visit cap of 1, literals a cap of
        // 0. A statement that is in the context but matches none of these adds no entry of its own
        // but still has its fields and methods collected. Any other statement is skipped.
        if (stat instanceof VariableDeclaration) {
          objectVisitInfos.add(Pair.of(value, new ObjectVisitInfo(stat, 1, 1)));
        } else if (stat instanceof FieldAccess) {
          objectVisitInfos.add(Pair.of(value, new ObjectVisitInfo(stat, 1, 1)));
        } else if (stat instanceof Literal) {
          objectVisitInfos.add(Pair.of(value, new ObjectVisitInfo(stat, 1, 0)));
        } else if (statementDoneInDifferentPlace.contains(stat)) {
          objectVisitInfos.add(Pair.of(value, new ObjectVisitInfo(stat, 1, 1)));
        } else if (!context.containsStatement(stat)) {
          continue;
        }
        // Fields and observable methods are collected for every value kept above, whichever branch
        // matched.
        objectVisitInfos.addAll(collectFieldObservations(context, stat, value));
        collectMethodObservations(stat, value, context);
      }
    }
    context.restoreObjects(objectVisitInfos);

    // With no recorded accesses, field accesses are recorded for the receiver and arguments of
    // each void call, but only when the TIR ran to completion; instrumentation is reset before
    // each such call's values are recorded.
    if (context.hasNoAccesses()) {
      // Without recorded accesses, record those of the receivers and arguments of the invocations
      context.clearAccesses();
      for (MethodCall stat : context.getStatements()) {
        if (stat.getMethodRef().getSignature().getReturnType().isVoid() && tir.isComplete()) {
          context.getInitialTir().getProgram().getInstrumentation().reset();
          context.recordFieldAccesses(tir.values.get(stat.getInstance()));
          for (Statement arg : stat.getArguments()) {
            context.recordFieldAccesses(tir.values.get(arg));
          }
        }
      }
    }
  }

  /**
   * Invokes each collected method of the statement's type on the value, unless the method's whole
   * name matches one of the context's patterns. An invocation is added to the TIR for each call
   * that returns a non-null value, and calls that throw or time out are skipped.
   */
  private static void collectMethodObservations(
      Statement stat, Object value, AssertionContext context) {
    // Visit methods
    TirBuilder ctx = context.getTirContext();
    for (Map.Entry<MethodKey, Method> methodEntry :
        GeneratorUtils.collectMethods(
                stat.getType(), context.getUserCodeInformation(), context.getName())
            .entrySet()) {
      if (!context
          .getPatterns()
          .stream()
          .anyMatch(p -> p.matcher(methodEntry.getKey().name).matches())) {
        MethodKey key = methodEntry.getKey();
        Method method = methodEntry.getValue();
        Observation observation;
        try {
          observation = observeMethodCall(value, method, context);
        } catch (AssertionGenerationException e) {
          continue;
        }
        if (observation.value != null) {
          ctx.addInvocation(stat.getType(), key.name, key.descriptor, stat);
        }
      }
    }
  }

  /**
   * Builds a visit entry with cap 1 for each non-null, non-static, non-synthetic field of the
   * value, in field-name order so that the output is deterministic. The access is typed on the
   * statement's declared type when the field's declaring class is one of its supertypes. Otherwise
   * the statement is cast to the matching supertype of the runtime class, and a field reachable
   * neither way is skipped.
   */
  private static List<Pair<Object, ObjectVisitInfo>> collectFieldObservations(
      AssertionContext context, Statement stat, Object value) {
    List<Pair<Object, ObjectVisitInfo>> objectVisitInfos = new ArrayList<>();

    // Visit fields
    TirBuilder ctx = context.getTirContext();
    SortedSet<Field> fields =
        ReflectionUtils.collectFields(value.getClass(), context.getName(), true);
    // Sorted by name for determinism
    Iterable<Field> sortedFields =
        () -> fields.stream().sorted(Comparator.comparing(Field::getName)).iterator();
    TypeDescriptor typeDescriptor = Types.of(value.getClass()).descriptor();

    for (Field f : sortedFields) {
      Object fieldValue;
      try {
        // A field that cannot be read is skipped so that the rest of the object is still
        // collected.
        fieldValue = GeneratorUtils.getField(f, value);
      } catch (AssertionGenerationException e) {
        continue;
      }
      if (fieldValue == null) {
        continue;
      }
      TypeDescriptor fieldType = typeDescriptor.member(f);
      if (fieldType.isStatic() || fieldType.isSynthetic()) {
        continue;
      }
      FieldAccess access = null;
      Optional<Type> parentTypeInfo = Types.findSupertype(stat.getType(), f.getDeclaringClass());
      if (parentTypeInfo.isPresent()) {
        access = ctx.fieldAccess(parentTypeInfo.get(), stat, f.getName());
      } else {
        Optional<Type> superTypeInfo =
            Types.findSupertype(Type.of(value.getClass()), f.getDeclaringClass());
        if (superTypeInfo.isPresent()) {
          access =
              ctx.fieldAccess(
                  superTypeInfo.get(), ctx.cast(superTypeInfo.get(), stat), f.getName());
        } else {
          LOG.debug("Field declared in {} which is not a supertype of {}", f.getDeclaringClass(), value.getClass());
          continue;
        }
      }
      objectVisitInfos.add(Pair.of(fieldValue, new ObjectVisitInfo(access, 1, 1)));
    }
    return objectVisitInfos;
  }

  /**
   * Explorations are queued even from a non-final decision, so a rule can add work without ending
   * the task.
   */
  private static Decision applyRule(AssertionContext context, Task t, DecisionFactory rule) {
    Decision decision = rule.decide(context.getRunner(), t);
    decision.explorations.forEach(context::enqueueTask);
    return decision;
  }

  /**
   * Result of one observer call: the returned value, which is null for null returns, and the reads
   * AccessRecorder recorded.
   */
  public static final class Observation {
    @Nullable public final Object value;
    public final Set<Access> accesses;

    public Observation(@Nullable Object value, Set<Access> accesses) {
      assert accesses != null : "Observer read access set should not be null";
      this.value = value;
      this.accesses = accesses;
    }
  }

  @SneakyThrows
  public static Observation observeMethodCall(
          Object obj, Method method, AssertionContext context, Object... args) {
    // The timeout is read from AssertionContext but only limits Future and CompletableFuture
    // methods.
    long timeoutMilliseconds = AssertionContext.getTimeout().toMillis();
    MethodInvoker.InvocationResult observation =
            invokeWithTimeout(obj, method, args, timeoutMilliseconds);

    if (observation.getFailure() instanceof TimeoutException) {
      throw new AssertionGenerationException(observation.getFailure());
    } else if (observation.getFailure() instanceof InterruptedException) {
      throw new AssertionGenerationException(observation.getFailure());
    } else if (observation.getFailure() != null) {
      // in case of other failures
      throw new AssertionGenerationException(observation.getFailure());
    } else if (observation.getTargetException() != null) {
      throw new AssertionGenerationException(observation.getTargetException());
    }
    return new Observation(observation.getValue(), AccessRecorder.INSTANCE.getRecordedReads());
  }

  /**
   * Prepares SystemGuard and opens an observation clock that try-with-resources closes whether the
   * call returns or throws. Future methods run through SafeTimedExecutor, and an empty result
   * means time ran out, which becomes a wrapped TimeoutException. All other methods are invoked
   * directly with no time limit.
   */
  @SneakyThrows
  private static MethodInvoker.InvocationResult invokeWithTimeout(
      Object obj, Method method, Object[] args, long timeoutMilliseconds) {
    SystemGuard.prepare();
    try (InjectedClockRuntime.InjectedClock clock =
        InjectedClockRuntime.InjectedClock.observation()) {
      if (isFutureMethod(method)) {
        Optional<MethodInvoker.InvocationResult> observation =
            SafeTimedExecutor.runAndReturnEmptyIfTimedOut(
                timeoutMilliseconds, () -> MethodInvoker.invoke(method, obj, args));
        if (observation.isPresent()) {
          return observation.get();
        } else {
          throw new AssertionGenerationException(new TimeoutException());
        }
      }
      return MethodInvoker.invoke(method, obj, args);
    }
  }

  /** Methods declared by these classes are only called with a timeout. */
  private static boolean isFutureMethod(Method method) {
    // Matched by declaring class name, so a method whose declaring class is an implementing class
    // does not match.
    if (KnownClass.FUTURE.getQualifiedClassName().equals(method.getDeclaringClass().getName())) {
      return true;
    }
    if (KnownClass.COMPLETABLE_FUTURE.getQualifiedClassName().equals(method.getDeclaringClass().getName())) {
      return true;
    }
    return false;
  }

  /**
   * TIR-based observer for observer calls that stores the results in the AssertionContext.
   *
   * @param task the task containing the value/class that the method is being called on
   * @param method the method as a java.lang.reflect Method
   * @param context the AssertionContext to store information in
   * @param args any optional arguments to the method
   * @return relevant properties which can be used to construct an assertion
   * @throws AssertionGenerationException if the method is not observed or its call fails
   */
  public static Observation observeTask(
          Task task, Method method, AssertionContext context, Object... args)
          throws AssertionGenerationException {
    assert task.getValue() != null : "task must have a non-null value";
    // The context depth counts calls made through this method; once it reaches MAX_OBSERVER_CALLS,
    // every further call throws before the strategy is asked.
    if (context.getDepth() >= MAX_OBSERVER_CALLS) {
      throw new AssertionGenerationException(
              new MaxObserverCallsExceededException());
    }

    // If the method shouldn't be observed, skip observing it
    if (!context.getStrategy().shouldObserve(method, task, context)) {
      throw new AssertionGenerationException();
    }
    // The count rises before the call, so calls that then throw also count toward the limit.
    context.incrementDepth();
    return observeMethodCall(task.getValue(), method, context, args);
  }

  /**
   * Tests whether a class is a standard class that is not internal to the tool.
   * @param clazz class to test for standard classes
   * @return true if the class is a standard class and not an internal one
   */
  public static boolean isObservableClass(Class<?> clazz) {
    // skip internal classes
    if (ReflectionUtils.isInternalClass(clazz.getName())) {
      return false;
    }

    // Internal classes are ruled out first, so a class that is both internal and standard is not
    // observable.
    return ReflectionUtils.isStandardClass(clazz.getName());
  }

  /**
   * Limit on the context depth checked by observeTask.
   */
  private static final int MAX_OBSERVER_CALLS = 1000;
}
