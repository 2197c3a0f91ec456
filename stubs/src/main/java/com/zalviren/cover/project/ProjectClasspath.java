// Stand-in for the maker's class: the class path entries of the project under analysis.
package com.zalviren.cover.project;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The class path of a project: its dependencies and its own (application) class path entries.
 */
public class ProjectClasspath {
  private final List<String> fullClasspath;
  private final List<String> applicationClasspath;

  public ProjectClasspath(final List<String> fullClasspath,
      final List<String> applicationClasspath) {
    this.fullClasspath = new ArrayList<>(fullClasspath);
    this.applicationClasspath = new ArrayList<>(applicationClasspath);
  }

  /**
   * All entries, the application's first, each once.
   */
  public Set<String> getEntries() {
    final Set<String> entries = new LinkedHashSet<>(applicationClasspath);
    entries.addAll(fullClasspath);
    return entries;
  }
}
