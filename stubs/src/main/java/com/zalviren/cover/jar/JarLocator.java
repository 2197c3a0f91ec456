// Stand-in for the outside jar locator: finds a jar through the system property that names it.
package com.zalviren.cover.jar;

import java.io.File;

/**
 * Locates the jars a tool hands to the processes it starts.
 */
public final class JarLocator {

  private JarLocator() {}

  /**
   * @param property the system property holding the jar's path
   * @param caller the class asking, named in the error
   * @return the absolute path of the jar
   * @throws IllegalArgumentException if the property is unset or names no file
   */
  public static String locate(String property, Class<?> caller) {
    String path = System.getProperty(property);
    if (path == null || !new File(path).isFile()) {
      throw new IllegalArgumentException("No jar found for " + property + " (asked by "
          + caller.getName() + "): " + path);
    }
    return new File(path).getAbsolutePath();
  }
}
