// Stand-in for the maker's class: helpers for java.util.Optional.
package com.zalviren.cover.commons.adt;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Helpers for {@link Optional}.
 */
public final class Optionals {
  private Optionals() {}

  /**
   * @param value a value, may be null
   * @param type the wanted type
   * @return the value as {@code type} if it is an instance of it, else empty
   */
  public static <T> Optional<T> ofType(final Object value, final Class<T> type) {
    return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
  }

  /**
   * @param type the wanted type
   * @return a function giving {@link #ofType} of its argument, for {@link Optional#flatMap}
   */
  public static <T> Function<Object, Optional<T>> toType(final Class<T> type) {
    return value -> ofType(value, type);
  }

  /**
   * @param optional an optional
   * @return a stream of its value, or an empty stream
   */
  public static <T> Stream<T> stream(final Optional<T> optional) {
    return optional.map(Stream::of).orElseGet(Stream::empty);
  }
}
