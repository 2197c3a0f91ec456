// Stand-in for the maker's class: a map from int keys to lists of values.
package com.zalviren.cover.commons.adt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups values under int keys, keeping the order in which values were put.
 *
 * @param <V> value type
 */
public final class IntMultimap<V> {
  private final Map<Integer, List<V>> values = new HashMap<>();

  /**
   * @param key the key
   * @param value a value to add under the key
   */
  public void put(final int key, final V value) {
    values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  /**
   * @param key the key
   * @return the values put under the key, in order; empty if none
   */
  public List<V> get(final int key) {
    return Collections.unmodifiableList(values.getOrDefault(key, Collections.emptyList()));
  }
}
