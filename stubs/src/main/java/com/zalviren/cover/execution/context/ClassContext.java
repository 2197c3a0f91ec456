// Stand-in for the maker's class: the class a TIR run is made for.
package com.zalviren.cover.execution.context;

/**
 * The class under test that a run's state is made for.
 */
public final class ClassContext {
  private final Class<?> type;

  public ClassContext(final Class<?> type) {
    this.type = type;
  }

  @Override
  public String toString() {
    return "ClassContext(" + type.getName() + ")";
  }
}
