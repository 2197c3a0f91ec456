package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.GeneratorUtils;
import com.zalviren.assertion.generator.core.ObjectVisitInfo;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.CompositeNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.assertion.generator.core.observation.SameNode;
import com.zalviren.assertion.generator.core.renderer.PathRenderingVisitor;
import com.zalviren.cover.commons.adt.Either;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.TypeUtils;
import com.zalviren.tir.model.runtime.TirRunner;

import java.util.Optional;

/**
 * For every task presented to the factory it will determine if it is cyclic or not. How many
 * times it has been encountered defines how deep the code introspects.
 *
 * <p>The handler prevents the same location of the object under observation from being
 * asserted repeatedly.
 */
public class LoopVisitor implements DecisionFactory {
  private final AssertionContext tracker;
  private final ObservationTreePlaceholder rootNode;
  private final Statement baseValue;

  public LoopVisitor(
      AssertionContext tracker,
      ObservationTreePlaceholder rootNode,
      Statement baseValue) {
    this.tracker = tracker;
    this.rootNode = rootNode;
    this.baseValue = baseValue;
  }

  @Override
  public final Decision decide(TirRunner runtime, Task task) {
    ObjectVisitInfo objectVisitInfo;

    // If the object being asserted is already in the map
    // it means that we had been introspecting an object multiple times
    if ((objectVisitInfo = tracker.getEntries().get(task.getValue())) != null) {
      // The visit count rises on every encounter, including ones that produce no sameness check.
      objectVisitInfo.numVisits++; // increment the number of visits

      // Sameness is checked only once the object has been seen at least minAssertSameVisit times.
      if (objectVisitInfo.numVisits >= objectVisitInfo.minAssertSameVisit) {
        Either<Statement, ObservationTreePlaceholder> sourceInfo = objectVisitInfo.getSourceInfo();
        final Optional<Statement> statementA;
        final Optional<Statement> statementB;
        if (sourceInfo.findNode().isPresent()) {
          // an assertion of sameness was done, get the node information - how is current object produced
          assert objectVisitInfo.getSourceObservation().isPresent()
              : "VisitInfo's need either an observer node or an objectMaker step";

          statementA = renderPath(baseValue, rootNode, task.getObservationTree());
          statementB = renderPath(baseValue, rootNode, sourceInfo.getNode());

          // When either path cannot be rendered, no sameness node is produced and the task falls
          // through to deny.
          if (statementA.isPresent() && statementB.isPresent()) {
            if (!GeneratorUtils.sameLocation(statementA.get(), statementB.get())) {
              return reportMismatch(
                  task,
                  objectVisitInfo,
                  new SameNode(sourceInfo.getNode(), task.getAccesses(), task.getValue()));
            }
          }
        } else {
          Statement someStep = sourceInfo.getStatement();
          // Without a recorded node, the source statement is compared directly with the current
          // maker step.
          if (!GeneratorUtils.sameLocation(someStep, task.getMakerStep())) {
            return reportMismatch(
                task, objectVisitInfo, new SameNode(someStep, task.getValue(), task.getAccesses()));
          }
        }
      }
    } else {
      // register the object for later sameness checks unless its type is excluded
      if (!TypeUtils.isNullable(task.getType().getTypeName())) {
        tracker.registerObject(task.getValue(), task.getObservationTree());
      }
    }
    // Deny lets other handlers continue observing the value when no sameness node was needed.
    return Decision.deny();
  }

  private Optional<Statement> renderPath(
      Statement root, ObservationTreePlaceholder current, ObservationTreePlaceholder target) {
    return PathRenderingVisitor.renderPath(tracker, root, current, target);
  }

  private Decision reportMismatch(Task task, ObjectVisitInfo objectVisitInfo, SameNode sameNode) {
    // Past maxAllowedVisits the sameness node alone stands for the object, and traversal stops
    // there.
    if (objectVisitInfo.numVisits > objectVisitInfo.maxAllowedVisits) {
      task.setObservationNode(sameNode);
      return Decision.accept();
    } else {
      // Drill Deeper.
      // Register a composite node holding the sameness node and a placeholder
      // where the traversal of the object continues.

      ObservationTreePlaceholder anotherPlaceholderForNode = new ObservationTreePlaceholder();
      task.setObservation(new CompositeNode(sameNode, anotherPlaceholderForNode),
                          anotherPlaceholderForNode);

      // re-register with the new composite node - this is crucial because a later AST traversal
      // will add elements in the composite node and sameness assertions should be taken into
      // consideration.
      tracker.registerObject(task.getValue(), task.getObservationTree());
      // Refuse ends this handler's decision while the composite node's placeholder stays open for
      // deeper traversal.
      return Decision.refuse();
    }
  }
}
