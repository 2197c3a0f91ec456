/*
 * Walks a finished observation tree and replaces each ObservationTreePlaceholder with the tree it
 * was filled with. Container nodes (collections, composites, maps, objects, casts and indirect
 * nodes) have their children rewritten in place and are returned as the same node. Value, equal
 * and no-further-observer nodes are returned unchanged. A placeholder is resolved by visiting its
 * observation, so nested placeholders are replaced too.
 */
package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.commons.adt.Pair;

/**
 * Finds {@link ObservationTreePlaceholder} and recursively replaces them with their computed observation tree.
 */
public class PlaceholderResolver extends AbstractObservationVisitor<ObservationNode> {

  @Override
  public final ObservationNode visitArray(IndirectNode ref) {
    ref.target = ref.target.accept(this, null);
    return ref;
  }

  @Override
  public final ObservationNode visitEqual(EqualNode node) {
    return node;
  }

  @Override
  public final ObservationNode visitComposite(CompositeNode composite) {
    composite.children.replaceAll(c -> c.accept(this, null));
    return composite;
  }

  @Override
  public final ObservationNode visitMock(SameNode mock) {
    // Only a chain of placeholders is unwrapped here; the resulting child is not visited further.
    while (mock.child instanceof ObservationTreePlaceholder) {
      mock.child = ((ObservationTreePlaceholder) mock.child).getObservation();
    }
    return mock;
  }

  @Override
  public final ObservationNode visitNoFurtherObservers(NoFurtherObserversNode empty) {
    return empty;
  }

  @Override
  public final ObservationNode visitCast(CastObservationNode cast) {
    cast.castedNode = cast.castedNode.accept(this, null);
    return cast;
  }

  @Override
  public final ObservationNode visitMap(MapNode map) {
    // Only map values are resolved; the entry keys are kept as they are.
    map.entries.replaceAll(
        entry -> Pair.of(entry.first, entry.second.accept(this, null)));
    return map;
  }

  @Override
  public final ObservationNode visitCollection(CollectionNode collection) {
    collection.children.replaceAll(c -> c.accept(this, null));
    return collection;
  }

  @Override
  public final ObservationNode visitPlaceholder(ObservationTreePlaceholder placeholder) {
    final ObservationNode observation = placeholder.getObservation();
    // A placeholder whose observation was never set fails this assertion when assertions are
    // enabled.
    assert observation != null : "Unresolved placeholder found";
    return observation.accept(this, null);
  }

  @Override
  public final ObservationNode visitValue(ValueNode value) {
    return value;
  }

  @Override
  public final ObservationNode visitObject(ObjectNode obj) {
    // Looking up the key yields the same node as the lambda's value parameter, so each entry is
    // replaced by its resolved node.
    obj.methodNodes.replaceAll((key, value) -> obj.methodNodes.get(key).accept(this, null));
    obj.fieldNodes.replaceAll((key, value) -> obj.fieldNodes.get(key).accept(this, null));
    obj.methodArgNodes.replaceAll((key, value) -> obj.methodArgNodes.get(key).accept(this, null));
    return obj;
  }
}
