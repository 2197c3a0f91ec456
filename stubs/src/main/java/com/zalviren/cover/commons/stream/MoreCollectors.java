// Stand-in for the maker's class: collectors to mutable sets (also imported as SetCollectors).
package com.zalviren.cover.commons.stream;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Collectors that, unlike {@link Collectors#toSet()}, promise a mutable result.
 */
public final class MoreCollectors {
  private MoreCollectors() {}

  /**
   * @return a collector to a mutable set
   */
  public static <T> Collector<T, ?, Set<T>> toSet() {
    return Collectors.toCollection(HashSet::new);
  }

  /**
   * @return a collector to a mutable set that keeps the encounter order
   */
  public static <T> Collector<T, ?, Set<T>> toOrderedSet() {
    return Collectors.toCollection(LinkedHashSet::new);
  }
}
