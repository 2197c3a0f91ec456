/*
 * Finds where an observation node already sits inside the forest of recorded observation trees and
 * turns the route to it into a single expression. renderPath copies the context's lookup, adds the
 * new root, and asks NodePathFinder for the node sequence from each tree's root. It then replays
 * that sequence with this visitor, which walks only nodes on the path and records the statement
 * reached at the target. Traversal aborts through a private exception when isNested() reports
 * true, and renderPath reports that as an empty result.
 */
package com.zalviren.assertion.generator.core.renderer;

import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.observation.CastObservationNode;
import com.zalviren.assertion.generator.core.observation.CollectionNode;
import com.zalviren.assertion.generator.core.observation.CompositeNode;
import com.zalviren.assertion.generator.core.observation.EqualNode;
import com.zalviren.assertion.generator.core.observation.IndirectNode;
import com.zalviren.assertion.generator.core.observation.MapNode;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.assertion.generator.core.observation.SameNode;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.runtime.TirRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class PathRenderingVisitor extends AssertionRenderer {
  /**
   * Nodes the finder returned; only these are descended into.
   */
  private final List<ObservationNode> path;
  private final ObservationNode target;
  /**
   * Stays null until the visit reaches the target node; renderPath reads it after the visit.
   */
  private Statement renderedExpression = null;

  private PathRenderingVisitor(TirRunner tirContext, List<ObservationNode> path,
                               ObservationNode target) {
    super(tirContext);
    this.path = path;
    this.target = target;
  }

  /**
   * Adds `newRoot` to the observation forest and searches the trees of this forest for a path
   * to `rootNode`.
   * <p>
   * If such a path exists, renders that path and returns Optional.of(expr) where expr is the
   * rendered expression for `rootNode`. If the path crosses a scope barrier, returns
   * Optional.empty().
   *
   * @throws AssertionError if no tree of the forest has a path to `rootNode`
   */
  public static Optional<Statement> renderPath(AssertionContext assertionContext,
                                               Statement newRoot,
                                               ObservationTreePlaceholder newRootNode,
                                               ObservationTreePlaceholder rootNode) {
    // Copying into a LinkedHashMap keeps the lookup's iteration order and lets the new root be
    // added without changing the context's own map. The new root is tried last unless its
    // statement is already a key, in which case put replaces that tree in place.
    Map<Statement, ObservationNode> forest =
        new LinkedHashMap<>(assertionContext.getAssertionLookup());
    ObservationNode root = rootNode;
    // When the placeholder already wraps an observation, that observation is the node searched for
    // and compared against, not the placeholder itself.
    if (rootNode instanceof ObservationTreePlaceholder) {
      ObservationTreePlaceholder rootPlaceholder = (ObservationTreePlaceholder) rootNode;
      if (rootPlaceholder.getObservation() != null) {
        root = rootPlaceholder.getObservation();
      }
    }

    forest.put(newRoot, newRootNode);

    for (Map.Entry<Statement, ObservationNode> treeEntry : forest.entrySet()) {
      Statement statement = treeEntry.getKey();
      ObservationNode node = treeEntry.getValue();
      NodePathFinder pathFinder = new NodePathFinder(root);
      try {
        // An empty path means this tree does not contain the node, so the next tree is tried. The
        // first tree with a non-empty path decides the result.
        List<ObservationNode> path = (List<ObservationNode>) node.accept(pathFinder, null);
        if (path.isEmpty()) {
          continue;
        }
        PathRenderingVisitor pathRenderer =
            new PathRenderingVisitor(assertionContext.getRunner(), path, root);
        node.accept(pathRenderer, statement);
        Statement renderedExpression = pathRenderer.renderedExpression;
        assert renderedExpression != null : "Somehow found a path to a node that couldn't be "
                                            + "rendered";
        return Optional.of(renderedExpression);
      } catch (PathCrossesScopeBarrierException e) {
        return Optional.empty();
      }
    }
    throw new AssertionError(
        "Ended up not finding a path to the root node anywhere in the forest.\n"
        + "Node to find: " + root + "\n"
        + "Forest:\n" + forest.entrySet().stream().map(entry -> entry + "\n")
            .collect(Collectors.joining()));
  }

  /**
   * The isNested() check comes first, so even reaching the target while nested aborts the walk. At
   * the target the statement is saved and false is returned so the visit stops there; other nodes
   * are descended into only if they lie on the path.
   */
  private boolean checkNode(ObservationNode node, Statement statement) {
    if (isNested()) {
      throw new PathCrossesScopeBarrierException();
    }
    if (node == target) {
      renderedExpression = statement;
      return false;
    }
    return path.contains(node);
  }

  @Override
  public final Void visitObject(ObjectNode objectNode, Statement statement) {
    if (checkNode(objectNode, statement)) {
      super.visitObject(objectNode, statement);
    }
    return null;
  }

  @Override
  public final Void visitValue(ValueNode valueNode, Statement statement) {
    if (checkNode(valueNode, statement)) {
      super.visitValue(valueNode, statement);
    }
    return null;
  }

  @Override
  public final Void visitCollection(CollectionNode collectionNode,
                                    Statement statement) {
    if (checkNode(collectionNode, statement)) {
      super.visitCollection(collectionNode, statement);
    }
    return null;
  }

  @Override
  public final Void visitMap(MapNode mapNode, Statement statement) {
    if (checkNode(mapNode, statement)) {
      super.visitMap(mapNode, statement);
    }
    return null;
  }

  @Override
  public final Void visitCast(CastObservationNode castNode, Statement statement) {
    if (checkNode(castNode, statement)) {
      super.visitCast(castNode, statement);
    }
    return null;
  }

  /**
   * This visit, like visitMock and visitEqual, only checks the node and never descends, so such
   * nodes can end a path only as its target.
   */
  @Override
  public final Void visitNoFurtherObservers(NoFurtherObserversNode noFurtherObserversNode,
                                            Statement statement) {
    checkNode(noFurtherObserversNode, statement);
    return null;
  }

  @Override
  public final Void visitMock(SameNode mockNode, Statement statement) {
    checkNode(mockNode, statement);
    return null;
  }

  @Override
  public final Void visitComposite(CompositeNode compositeNode, Statement statement) {
    if (checkNode(compositeNode, statement)) {
      super.visitComposite(compositeNode, statement);
    }
    return null;
  }

  @Override
  public final Void visitEqual(EqualNode equalNode, Statement statement) {
    checkNode(equalNode, statement);
    return null;
  }

  @Override
  public final Void visitArray(IndirectNode indirectNode, Statement statement) {
    if (checkNode(indirectNode, statement)) {
      super.visitArray(indirectNode, statement);
    }
    return null;
  }

  @Override
  public final Void visitPlaceholder(ObservationTreePlaceholder placeholderNode,
                                       Statement statement) {
    // Placeholders skip checkNode, so they never trigger the nesting abort. A placeholder on the
    // path forwards the same statement to the observation it wraps, and one with no observation
    // ends the walk there.
    if (placeholderNode == target) {
      renderedExpression = statement;
    } else if (path.contains(placeholderNode)) {
      ObservationNode observation = placeholderNode.getObservation();
      if (observation != null) {
        observation.accept(this, statement);
      }
    }
    return null;
  }

  /**
   * Unchecked, so it passes up through the visitor calls to renderPath's catch.
   */
  private static class PathCrossesScopeBarrierException extends RuntimeException {
  }
}
