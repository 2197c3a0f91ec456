/*
 * Observes a Reactor Mono or Flux by draining it inside a time limit and turning the sampled
 * elements into a StepVerifier chain in TIR. decide samples values with collectMono or
 * collectFlux, builds the chain with buildFluxChain, and makes one child task per element whose
 * maker is the matching lambda parameter. The chain is create, one expectNext per element taking a
 * Consumer lambda, then one ending (expectError, thenCancel or expectComplete), then verify. The
 * child observations, plus a cast-to-RuntimeException node when sampling threw, form a
 * CollectionNode, from which buildFluxChainFromObservations can rebuild the same chain.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AccessExpander;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.CastObservationNode;
import com.zalviren.assertion.generator.core.observation.CollectionNode;
import com.zalviren.assertion.generator.core.observation.IndirectNode;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.cover.commons.names.KnownClassNames;
import com.zalviren.cover.config.loading.LoadingOptions;
import com.zalviren.cover.proxy.loader.ProxyLoader;
import com.zalviren.cover.sandbox.execution.SafeTimedExecutor;
import com.zalviren.fuzztest.shared.proxy.reactor.Flux;
import com.zalviren.fuzztest.shared.proxy.reactor.Mono;
import com.zalviren.fuzztest.shared.proxy.reactor.ReactorFactory;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.code.Lambda;
import com.zalviren.tir.code.LambdaParameter;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Types;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.verifier.StepVerifierCalls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Creates a chain of lambdas in the TIR, then modifies the tasks for its lambda parameters.
 * It also samples the flux in order to generate a chain of calls to all entities.
 * If the sampling goes wrong, two cases are handled; an exception thrown while sampling
 * (which cuts the sampling short and is observed as a cast to RuntimeException),
 * and a sandbox timeout.
 */
public class FluxMonoRule implements DecisionFactory {

  /**
   * Returns deny for null values and for raw types other than Mono or Flux, explore with
   * per-element tasks when sampling finishes in time, and allow with no further observers on
   * timeout.
   */
  @Override
  public final Decision decide(final TirRunner context, final Task task) {
    final Object value = task.getValue();
    if (value == null) {
      return Decision.deny();
    }
    // The type is matched by raw class name, so no Reactor class has to be loaded for this check.
    final boolean isTypeMono =
        task.getType().getRawType().getClassName().equals(KnownClassNames.MONO);
    final boolean isTypeFlux =
        task.getType().getRawType().getClassName().equals(KnownClassNames.FLUX);
    if (!isTypeMono && !isTypeFlux) {
      return Decision.deny();
    }

    final Optional<Outcome> maybeOutcome =
        SafeTimedExecutor.runAndReturnEmptyIfTimedOut(500L, () -> {
          // The ReactorFactory proxy is loaded relative to the value's own class loader.
          final ProxyLoader classLoader = 
              ProxyLoader.create(value.getClass().getClassLoader(), 
              new LoadingOptions());
          final Optional<?> optionalFactory =
              classLoader.load(ProxyLoader.ProxyType.ReactorFactory);
          assert optionalFactory.isPresent()
              : "The MonoFlux rule should be removed before being "
              + "run if Reactor isn't on the classpath";
          final ReactorFactory reactorFactory = (ReactorFactory) optionalFactory.get();

          final boolean isMono =
              task.getType().getRawType().getClassName().equals(KnownClassNames.MONO);
          final Collected collected;
          if (isMono) {
            collected = collectMono(value, reactorFactory);
          } else {
            collected = collectFlux(value, reactorFactory);
          }
          // The first type argument is the element type, used for the lambda parameters and for
          // the child tasks.
          final Type parameterClass = task.getType().getTypeArguments()[0];
          final TirBuilder builder = TirBuilder.create(context);

          // A sampling error ends the chain with expectError; otherwise truncation ends it with
          // thenCancel, which is why stopIterator is passed as truncated && !throwAtEnd.
          final boolean throwAtEnd = collected.error.isPresent();
          final List<Pair<LambdaParameter, TirBuilder>> lambdaPairs =
              buildFluxChain(builder, task.getMakerStep(), parameterClass, 
              collected.count, collected.truncated && !throwAtEnd, throwAtEnd);

          final ArrayList<Task> tasks = new ArrayList<>();
          // Child i is made by lambda parameter i; the two lists line up because both collectors
          // set count to values.size().
          for (int i = 0; i < collected.values.size(); i++) {
            final Object element = collected.values.get(i);
            final Statement maker = lambdaPairs.get(i).getFirst();
            // Each child starts from a reset copy of the parent, with access path
            // elementAccess(value, i).
            tasks.add(task.resetObservation()
                .withMaker(element, parameterClass, maker)
                .withAccess(AccessExpander.elementAccess(value, i)));
          }

          // The observation trees are gathered in element order, so the CollectionNode's children
          // follow the expectNext order.
          final List<ObservationNode> observations = tasks.stream()
              .map(Task::getObservationTree)
              .collect(Collectors.toList());
          // The error is observed only as a cast to RuntimeException with no further observers,
          // and it is wrapped in IndirectNode so it can be recognised as the final child when the
          // chain is rebuilt.
          if (collected.error.isPresent()) {
            final CastObservationNode instanceOf = new CastObservationNode(
                new NoFurtherObserversNode(), 
                task.getAccesses(), 
                Types.of(RuntimeException.class)
            );
            observations.add(new IndirectNode(instanceOf));
          }
          return new Outcome(tasks, collected.truncated, observations);
        });

    if (maybeOutcome.isPresent()) {
      final Outcome outcome = maybeOutcome.get();
      // The CollectionNode keeps the truncation flag so that a rebuilt chain gets the same ending.
      final CollectionNode collectionNode =
          new CollectionNode(
              outcome.observations,
              task.getAccesses(),
              outcome.truncated);
      task.setObservationNode(collectionNode);
      return Decision.explore(outcome.tasks);
    } else {
      // On timeout nothing is observed beyond this point and no child tasks are created.
      task.setObservationNode(new NoFurtherObserversNode());
      return Decision.allow();
    }
  }

  /**
   * Pulls elements one at a time through toIterable(1) until the flux ends, throws, or eleven
   * elements were taken. Example: three elements give count 3 and truncated false. An endless flux
   * stops once count reaches 11 and is marked truncated, and so is a flux with exactly eleven
   * elements, because hasNext is not consulted once count exceeds 10.
   */
  private static Collected collectFlux(Object value, ReactorFactory reactorFactory) {
    RuntimeException error = null;
    final Flux flux =
        reactorFactory.makeFlux(value);
    assert flux != null
        : "Got something with the Flux classname that's not a flux, this is impossible.";

    final Iterator<Object> elements = flux.toIterable(1).iterator();
    long count = 0;
    boolean truncated = false;
    final List<Object> values = new ArrayList<>();
    // Samples at most 11 elements; anything beyond that marks the flux as truncated.
    while (true) {
      if (count > 10L) {
        truncated = true;
        break;
      }
      try {
        if (elements.hasNext()) {
          values.add(elements.next());
          count++;
        } else {
          break;
        }
      } catch (RuntimeException e) {
        truncated = true;
        error = e;
        break;
      }
    }
    return new Collected(values, count, truncated, error);
  }

  /**
   * block() waits for the single value. An empty mono yields no values, count 0 and truncated
   * false. A thrown RuntimeException yields no values, truncated true and the error.
   */
  private static Collected collectMono(Object value, ReactorFactory reactorFactory) {
    RuntimeException error = null;
    final Mono mono = reactorFactory.makeMono(value);
    assert mono != null
        : "Got something with the Mono classname that's not a mono, this is impossible.";
    List<Object> values;
    boolean truncated;
    try {
      final List<Object> blocked = new ArrayList<>();
      final Object element = mono.block();
      if (element != null) {
        blocked.add(element);
      }
      values = blocked;
      truncated = false;
    } catch (RuntimeException ex) {
      values = Collections.emptyList();
      truncated = true;
      error = ex;
    }

    final long count = (values.isEmpty() ? 0L : 1L);
    return new Collected(values, count, truncated, error);
  }

  /**
   * Result of sampling; in both collectors count equals values.size(), and error is empty unless
   * sampling threw.
   */
  private static final class Collected {
    public final List<Object> values;
    public final long count;
    public final boolean truncated;
    public final Optional<Throwable> error;

    public Collected(
        List<Object> values, 
        long count, 
        boolean truncated, 
        @Nullable Throwable error) {

      this.values = values;
      this.count = count;
      this.truncated = truncated;
      this.error = Optional.ofNullable(error);
    }
  }

  /**
   * Carries the child tasks, the truncation flag and the ordered child observations out of the
   * timed lambda.
   */
  private static final class Outcome {
    public final List<Task> tasks;
    public final boolean truncated;
    public final List<ObservationNode> observations;

    public Outcome(ArrayList<Task> tasks, boolean truncated, List<ObservationNode> observations) {
      this.tasks = tasks;
      this.truncated = truncated;
      this.observations = observations;
    }
  }

  /**
   * Emits create(makerStep), then amountOfLambdas expectNext calls that each take a fresh
   * one-parameter lambda, then one ending and verify. The ending is expectError when throwAtEnd,
   * else thenCancel when stopIterator, else expectComplete. Returns each lambda parameter with its
   * body builder, in expectNext order.
   */
  private static List<Pair<LambdaParameter, TirBuilder>> buildFluxChain(
      TirBuilder builder, 
      Statement makerStep,
      Type parameterClass, 
      long amountOfLambdas, 
      boolean stopIterator, 
      boolean throwAtEnd) {
    
    final TirRunner context = builder.getContext();
    final StepVerifierCalls tirOps = new StepVerifierCalls(context);

    // Every lambda implements Consumer.accept(Object), with the Consumer parameterised by the
    // element type.
    final MethodRef acceptMethod = 
      MethodRef.create(new Type(Consumer.class, new Type[] {parameterClass}),
            "accept", Collections.singletonList(Types.OBJECT), Collections.emptyList());
    MethodCall callExpression =
        builder.invokeStatic(tirOps.create(parameterClass), new Statement[] {makerStep});
    final List<Pair<LambdaParameter, TirBuilder>> lambdas = new ArrayList<>();
    for (int i = 0; i < amountOfLambdas; i++) {
      final LambdaParameter lambdaParameter = new LambdaParameter(parameterClass);
      final TirBuilder lambdaBuilder = TirBuilder.create(context);

      final Lambda lambda =
          new Lambda(lambdaBuilder, Collections.singletonList(lambdaParameter), acceptMethod);
      builder.addLambda(lambda);
      // Calls are chained: each expectNext is invoked on the result of the previous call, starting
      // from create.
      callExpression = builder.invokeMethod(tirOps.expectNext(parameterClass), 
            callExpression, new Statement[] {lambda});
      lambdas.add(Pair.of(lambdaParameter, lambdaBuilder));
    }

    if (throwAtEnd) {
      callExpression = builder.invokeMethod(tirOps.expectError(), callExpression, new Statement[0]);
    } else if (stopIterator) {
      callExpression = builder.invokeMethod(tirOps.thenCancel(), callExpression, new Statement[0]);
    } else {
      callExpression =
          builder.invokeMethod(tirOps.expectComplete(), callExpression, new Statement[0]);
    }
    builder.invokeWithArguments(tirOps.verify(), callExpression, Collections.emptyList());

    return lambdas;
  }

  /**
   * Recovers the chain arguments from a stored CollectionNode: a last child that is an
   * IndirectNode marks an error ending and is not counted as an element. Example: four children
   * ending in an IndirectNode give three expectNext calls followed by expectError. Without such a
   * child, the truncated flag chooses thenCancel over expectComplete.
   */
  public static List<Pair<LambdaParameter, TirBuilder>> buildFluxChainFromObservations(
      TirBuilder builder, 
      Statement makerStep, 
      Type parameterClass, 
      CollectionNode observations) {
    
    final int size = observations.size();
    final boolean finishesWithException =
        size > 0 && observations.children.get(size - 1) instanceof IndirectNode;
    final long collectionSize = finishesWithException ? size - 1 : size;
    if (finishesWithException) {
      final ObservationNode observationNode =
          ((IndirectNode) observations.children.get(size - 1)).target;
      // Only the shape that decide produces for a sampling error is accepted as the final child.
      assert observationNode instanceof CastObservationNode
              && ((CastObservationNode) observationNode)
                  .castType.equals(Types.of(RuntimeException.class))
              && ((CastObservationNode) observationNode)
                  .castedNode instanceof NoFurtherObserversNode
          : "The only supported observation on a ThrowsNode inside a Flux is a Cast to "
              + "RuntimeException";
    }
    return buildFluxChain(
        builder, makerStep, parameterClass, collectionSize, observations.truncated,
        finishesWithException);
  }
}
