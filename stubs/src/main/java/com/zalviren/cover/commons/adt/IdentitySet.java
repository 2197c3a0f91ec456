// Stand-in for the maker's class: a set that compares its elements by identity.
package com.zalviren.cover.commons.adt;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A mutable set of objects compared with {@code ==}: no {@code equals} or {@code hashCode} of
 * the elements is called, so objects of user code can be held safely.
 */
public final class IdentitySet extends AbstractSet<Object> {
  private final Set<Object> elements = Collections.newSetFromMap(new IdentityHashMap<>());

  @Override
  public boolean add(final Object element) {
    return elements.add(element);
  }

  @Override
  public boolean contains(final Object element) {
    return elements.contains(element);
  }

  @Override
  public Iterator<Object> iterator() {
    return elements.iterator();
  }

  @Override
  public int size() {
    return elements.size();
  }
}
