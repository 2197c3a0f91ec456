// Stand-in for the maker's class: a value that is one of two kinds (also imported as SourceInfo).
package com.zalviren.cover.commons.adt;

import java.util.Objects;
import java.util.Optional;

/**
 * Holds either a left value or a right value, never both. Used as the source of an object: the
 * statement that made it (left) or the observation node under which it was seen (right); the
 * {@code SourceInfo} accessors {@link #findNode()}, {@link #getNode()} and {@link #getStatement()}
 * read it that way.
 *
 * @param <L> type of the left value
 * @param <R> type of the right value
 */
public final class Either<L, R> {
  private final L left;
  private final R right;

  private Either(final L left, final R right) {
    this.left = left;
    this.right = right;
  }

  public static <L, R> Either<L, R> ofLeft(final L left) {
    return new Either<>(Objects.requireNonNull(left, "left"), null);
  }

  public static <L, R> Either<L, R> ofRight(final R right) {
    return new Either<>(null, Objects.requireNonNull(right, "right"));
  }

  public Optional<L> getLeft() {
    return Optional.ofNullable(left);
  }

  public Optional<R> getRight() {
    return Optional.ofNullable(right);
  }

  /**
   * @return the right value (the node), if this holds one
   */
  public Optional<R> findNode() {
    return getRight();
  }

  /**
   * @return the right value (the node)
   * @throws java.util.NoSuchElementException if this holds a left value
   */
  public R getNode() {
    return getRight().get();
  }

  /**
   * @return the left value (the statement)
   * @throws java.util.NoSuchElementException if this holds a right value
   */
  public L getStatement() {
    return getLeft().get();
  }

  /**
   * @return the value held, whichever side it is on
   */
  public Object getSourceObservation() {
    return left != null ? left : right;
  }

  @Override
  public boolean equals(final Object other) {
    if (!(other instanceof Either)) {
      return false;
    }
    final Either<?, ?> that = (Either<?, ?>) other;
    return Objects.equals(left, that.left) && Objects.equals(right, that.right);
  }

  @Override
  public int hashCode() {
    return Objects.hash(left, right);
  }

  @Override
  public String toString() {
    return left != null ? "Left(" + left + ")" : "Right(" + right + ")";
  }
}
