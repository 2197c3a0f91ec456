/*
 * Finds the chain of observation nodes from a starting node down to the node given to the
 * constructor, by visiting each node and searching its children depth-first. Each visit hands
 * searchPath the node and the children its kind holds; reaching the goal node returns a
 * one-element list, and every level prepends its own node on the way back. An empty list means the
 * goal is not under that node.
 */
package com.zalviren.assertion.generator.core.renderer;

import com.zalviren.assertion.generator.core.observation.AbstractObservationVisitor;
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
import com.zalviren.cover.commons.adt.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class NodePathFinder extends AbstractObservationVisitor {
  /**
   * The node being searched for, not the top of the tree.
   */
  private final ObservationNode root;

  public NodePathFinder(ObservationNode root) {
    this.root = root;
  }

  private List<ObservationNode> findPathTo(ObservationNode start, ObservationNode target) {
    return searchPath(start, Collections.singletonList(target));
  }

  /**
   * Candidates are tried in order and the first non-empty path wins; for a CompositeNode C with
   * children [V, G] where G is the goal, V returns empty, G returns [G], and C yields [C, G].
   */
  private List<ObservationNode> searchPath(ObservationNode current, List<ObservationNode> candidates) {
    if (current == this.root) {
      // A mutable list, so each caller can prepend its node; the shared empty list is never
      // extended because it is checked with isEmpty first.
      List<ObservationNode> res = new ArrayList<>();
      res.add(current);
      return res;
    }

    for (ObservationNode o : candidates) {
      // accept returns Object, so the child's path is cast back to a list.
      List<ObservationNode> res = (List<ObservationNode>) o.accept(this, null);
      if (!res.isEmpty()) {
        res.add(0, current);
        return res;
      }
    }
    return Collections.emptyList();
  }

  @Override
  public final Object visitArray(IndirectNode node) {
    return findPathTo(node, node.target);
  }

  @Override
  public final Object visitEqual(EqualNode node) {
    return searchPath(node, Collections.emptyList());
  }

  @Override
  public final Object visitComposite(CompositeNode node) {
    return searchPath(node, node.children);
  }

  @Override
  public final Object visitMock(SameNode node) {
    return searchPath(node, Collections.emptyList());
  }

  @Override
  public final Object visitNoFurtherObservers(NoFurtherObserversNode node) {
    return searchPath(node, Collections.emptyList());
  }

  @Override
  public final Object visitCast(CastObservationNode node) {
    return findPathTo(node, node.castedNode);
  }

  @Override
  public final Object visitMap(MapNode node) {
    List<ObservationNode> accessedNodes = node.entries.stream().map(Pair::getSecond).collect(Collectors.toList());
    return searchPath(node, accessedNodes);
  }

  @Override
  public final Object visitCollection(CollectionNode node) {
    return searchPath(node, node.children);
  }

  @Override
  public final Object visitPlaceholder(ObservationTreePlaceholder node) {
    ObservationNode observation = node.getObservation();
    // A placeholder without an observation is searched as a leaf.
    return observation != null ? findPathTo(node, observation) : searchPath(node, Collections.emptyList());
  }

  @Override
  public final Object visitValue(ValueNode node) {
    return searchPath(node, Collections.emptyList());
  }

  @Override
  public final Object visitObject(ObjectNode node) {
    // Method results are searched before fields and calls with arguments; this order decides which
    // path is returned when the goal can be reached more than one way.
    List<ObservationNode> accessedNodes = new ArrayList<>();
    accessedNodes.addAll(node.methodNodes.values());
    accessedNodes.addAll(node.fieldNodes.values());
    accessedNodes.addAll(node.methodArgNodes.values());
    return searchPath(node, accessedNodes);
  }
}
