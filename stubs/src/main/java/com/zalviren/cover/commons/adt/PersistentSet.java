// Stand-in for the maker's class: an immutable, insertion-ordered set whose updates make copies.
package com.zalviren.cover.commons.adt;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A persistent set: adding elements gives a new set and leaves the old one unchanged, so every
 * holder of a set keeps seeing the elements it was given. Iteration follows insertion order.
 * Also imported as {@code ImmutableSeq} and {@code ConsList}.
 *
 * @param <T> element type
 */
public final class PersistentSet<T> extends AbstractSet<T> {
  private static final PersistentSet<Object> EMPTY = new PersistentSet<>(new LinkedHashSet<>());

  private final Set<T> elements;

  private PersistentSet(final LinkedHashSet<T> elements) {
    this.elements = Collections.unmodifiableSet(elements);
  }

  /**
   * @return the empty set
   */
  @SuppressWarnings("unchecked")
  public static <T> PersistentSet<T> empty() {
    return (PersistentSet<T>) EMPTY;
  }

  /**
   * @param elements the elements
   * @return a set holding a copy of the given elements
   */
  public static <T> PersistentSet<T> of(final Set<? extends T> elements) {
    return elements.isEmpty() ? empty() : new PersistentSet<>(new LinkedHashSet<>(elements));
  }

  /**
   * @param set the set to extend, left unchanged
   * @param element the element to add
   * @return a set holding the elements of {@code set} and {@code element}
   */
  public static <T> PersistentSet<T> with(final PersistentSet<T> set, final T element) {
    return withAll(set, Collections.singleton(element));
  }

  /**
   * @param set the set to extend, left unchanged
   * @param more the elements to add
   * @return a set holding the elements of both
   */
  public static <T> PersistentSet<T> withAll(
      final PersistentSet<T> set, final Set<? extends T> more) {
    if (set.containsAll(more)) {
      return set;
    }
    final LinkedHashSet<T> copy = new LinkedHashSet<>(set.elements);
    copy.addAll(more);
    return new PersistentSet<>(copy);
  }

  /**
   * Adds an element at the end (the {@code ConsList.append} form of {@link #with}).
   *
   * @param set the set to extend, left unchanged
   * @param element the element to add
   * @return a set holding the elements of {@code set} followed by {@code element}
   */
  public static <T> PersistentSet<T> append(final PersistentSet<T> set, final T element) {
    return with(set, element);
  }

  @Override
  public Iterator<T> iterator() {
    return elements.iterator();
  }

  @Override
  public int size() {
    return elements.size();
  }

  @Override
  public boolean contains(final Object element) {
    return elements.contains(element);
  }
}
