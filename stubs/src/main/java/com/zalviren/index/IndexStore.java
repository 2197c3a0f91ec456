// Stand-in for the maker's class: the class names an index holds.
package com.zalviren.index;

import java.util.Collections;
import java.util.SortedSet;

/**
 * The class names held by an index, in order.
 */
public class IndexStore {
  private final SortedSet<String> classNames;

  IndexStore(final SortedSet<String> classNames) {
    this.classNames = Collections.unmodifiableSortedSet(classNames);
  }

  public int count() {
    return classNames.size();
  }
}
