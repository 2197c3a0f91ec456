// Stand-in for the outside directory holder: the temporary directory of this JVM.
package com.zalviren.cover.files;

/**
 * Directories the tools write to.
 */
public final class DiffblueDirs {

  /**
   * The temporary directory ({@code java.io.tmpdir}).
   */
  public static String tempDir = System.getProperty("java.io.tmpdir");

  private DiffblueDirs() {}
}
