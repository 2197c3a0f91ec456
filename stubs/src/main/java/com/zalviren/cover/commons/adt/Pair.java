// Stand-in for the maker's class: an immutable pair of two values, compared by both.
package com.zalviren.cover.commons.adt;

import java.util.Objects;

/**
 * Two values held together; usable as a map key.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public final class Pair<A, B> {
  public final A first;
  public final B second;

  public Pair(final A first, final B second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Pair<A, B> of(final A first, final B second) {
    return new Pair<>(first, second);
  }

  public A getFirst() {
    return first;
  }

  public B getSecond() {
    return second;
  }

  @Override
  public boolean equals(final Object other) {
    if (!(other instanceof Pair)) {
      return false;
    }
    final Pair<?, ?> that = (Pair<?, ?>) other;
    return Objects.equals(first, that.first) && Objects.equals(second, that.second);
  }

  @Override
  public int hashCode() {
    return Objects.hash(first, second);
  }

  @Override
  public String toString() {
    return "(" + first + ", " + second + ")";
  }
}
