// Stand-in for the maker's class (plain): the checks themselves are ManifestDependencyCheck's.
package com.zalviren.cover.commons.dependency.check;

/**
 * Entry point of the dependency checks; each check is a {@link ManifestDependencyCheck}.
 */
public final class DependencyChecker {
}
