// Stand-in for the maker's interface: runs one test method and reports its failures.
package com.zalviren.cover.project.runner;

import java.util.List;

/**
 * Runs a single test method of a class on the calling thread.
 */
public interface TestRunner {
  /**
   * Runs the method.
   *
   * @param testClass the class holding the test method
   * @param methodName the name of the test method
   * @return the failures of the run; empty when the test passed
   */
  List<Throwable> run(Class<?> testClass, String methodName);
}
