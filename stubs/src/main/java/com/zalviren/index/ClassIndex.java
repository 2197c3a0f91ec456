// Stand-in for the maker's interface: an index of the classes of a project's class path.
package com.zalviren.index;

/**
 * Read access to an index of the classes found on a class path.
 */
public interface ClassIndex extends AutoCloseable {
  @Override
  void close();
}
