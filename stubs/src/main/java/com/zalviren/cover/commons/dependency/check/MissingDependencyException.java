// Stand-in for the maker's class: a library needed by a feature is not on the class path.
package com.zalviren.cover.commons.dependency.check;

import com.zalviren.cover.commons.dependency.Dependency;

/**
 * Thrown when a dependency is missing from a class loader, or is not the expected artifact.
 */
public class MissingDependencyException extends Exception {
  private static final long serialVersionUID = 1L;

  public MissingDependencyException(final Dependency dependency, final String reason) {
    super(dependency + ": " + reason);
  }
}
