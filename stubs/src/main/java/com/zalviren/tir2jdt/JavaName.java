// Stand-in for the maker's Java name of a translated TIR.
package com.zalviren.tir2jdt;

/** A name in the Java source a TIR is translated to. */
public final class JavaName {
  /** What the name names. */
  public enum Kind { ClassName, MethodName }

  private final String name;

  private JavaName(String name) {
    this.name = name;
  }

  public static JavaName of(String name, Kind kind) {
    return new JavaName(name);
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
