/*
 * Emits an equality assertion when the current value matches an object already recorded in the
 * shared AssertionContext, then links its observation to the earlier one. decide maps the value to
 * its recorded identity and reads that identity's visit info. It calls equals on the value with
 * the identity as argument, and only when that returns true does it commit an assertEquals between
 * the two maker steps. It then installs an EqualNode followed by a placeholder as the task's
 * observation.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.AssertionGenerationException;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.AssertionGenerator;
import com.zalviren.assertion.generator.core.ObjectVisitInfo;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.CompositeNode;
import com.zalviren.assertion.generator.core.observation.EqualNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.cover.commons.reflect.ReflectionUtils;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Types;
import com.zalviren.tir.model.runtime.TirRunner;

import java.lang.reflect.Method;
import java.util.Optional;

/**
 * Produces an equality assertion for an object when an identical instance has already
 * been visited, and links its observation to the one of the earlier instance.
 *
 * <p>Fixed types and function types are not handled by this rule.
 */
public class ExistingObjectRule implements DecisionFactory {

  /**
   * Shared context that supplies both the identity lookup for values and the visit records keyed
   * by that identity.
   */
  private final AssertionContext config;

  public ExistingObjectRule(AssertionContext config) {
    this.config = config;
  }

  @Override
  public final Decision decide(final TirRunner context, final Task task) {
    // Fixed types and function types are declined before any lookup is done.
    if (Types.isFixed(task.getType()) || task.getType().isFunctionType()) {
      return Decision.deny();
    }
    final Object object = task.getValue();
    assert object != null : "task must have a non-null value";

    // The builder collects at most one assertion; whether it is empty later decides between deny
    // and refuse.
    final TirBuilder builder = TirBuilder.create(context);

    // Maps the value to the instance recorded for it; when that is the very same object, the
    // equality branch below is skipped.
    final Object identity = config.lookupObject(object);

    final ObjectVisitInfo infoOfExisting = config.getEntries().get(identity);
    if (infoOfExisting != null) {
      final Optional<Statement> optStatement = infoOfExisting.getSourceValue();
      // Without a recorded source statement there is nothing to compare against, so the rule
      // declines.
      if (!optStatement.isPresent()){
        return Decision.deny();
      }

      final Statement oldMakerStep = optStatement.get();

      // An equality assertion is only added when the value was made by another step
      // and is a different instance than the recorded one.
      Method equalsMethod;
      if (!oldMakerStep.equals(task.getMakerStep())
          && object != identity) {
        // equals(Object) is looked up on the runtime class of the value; a null result means no
        // assertion is made.
        if ((equalsMethod =
            ReflectionUtils.findMethod(
                task.getValue().getClass(), "equals", new Class[] {Object.class})) != null) {
          try {
            // Runs value.equals(identity) through the generator; only a Boolean true result adds
            // assertEquals(oldMakerStep, currentMakerStep), so a false, non-Boolean or failing
            // call leaves the builder empty.
            final AssertionGenerator.Observation observation =
                AssertionGenerator.observeMethodCall(
                    task.getValue(),
                    equalsMethod,
                    this.config,
                    identity);
            if (observation.value instanceof Boolean && (Boolean) observation.value) {
              builder.assertEquals(oldMakerStep, task.getMakerStep(),
                  "The actual object must be equal to the expected one.");
            }
          } catch (AssertionGenerationException ignored) {
            // If the call fails, no equality assertion is added.
          }
        }
      }
    }

    // An empty builder covers every case without a proven equality: no earlier entry, the same
    // instance, the same maker step, no equals method, or equals not true.
    if (builder.isEmpty()) {
      return Decision.deny();
    } else {
      builder.commit();
      assert infoOfExisting != null : "infoOfExisting cannot be null or the builder would be empty";
      // The observation becomes a composite: an EqualNode referring to the earlier source
      // observation at this task's accesses, followed by a placeholder that is passed as the
      // second argument to setObservation.
      final EqualNode equalNode = new EqualNode(
          (Statement) infoOfExisting.getSourceInfo().getSourceObservation(),
          task.getAccesses());
      final ObservationTreePlaceholder placeholder = new ObservationTreePlaceholder();
      final CompositeNode node = new CompositeNode(equalNode, placeholder);
      task.setObservation(node, placeholder);
      // refuse is returned only after the assertion was committed, whereas every deny path commits
      // nothing.
      return Decision.refuse();
    }
  }
}
