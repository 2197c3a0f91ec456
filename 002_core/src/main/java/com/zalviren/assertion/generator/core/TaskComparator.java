package com.zalviren.assertion.generator.core;

import java.util.Comparator;

/**
 * Sorts tasks by depth, smallest depth first.
 */
public final class TaskComparator implements Comparator {
  /**
   * The raw Comparator forces casts, so any non-Task argument throws ClassCastException.
   */
  @Override
  public final int compare(Object o1, Object o2) {
    Task t1 = (Task) o1;
    Task t2 = (Task) o2;
    return Task.compareDepth(t1, t2);
  }
}
