// Stand-in for the maker's enum: optional libraries of the project under analysis.
package com.zalviren.cover.commons.dependency;

/**
 * Libraries that some features need on the project's class path.
 */
public enum Dependency {
  REACTOR_CORE("io.projectreactor:reactor-core"),
  REACTOR_TEST("io.projectreactor:reactor-test");

  private final String coordinates;

  Dependency(final String coordinates) {
    this.coordinates = coordinates;
  }

  @Override
  public String toString() {
    return coordinates;
  }
}
