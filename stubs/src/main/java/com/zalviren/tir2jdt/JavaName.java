// Stand-in for the maker's Java name of a translated TIR.
package com.zalviren.tir2jdt;

/** A name in the Java source a TIR is translated to. */
public final class JavaName {
  /** What the name names. */
  public enum Kind { ClassName, MethodName, VariableName }

  private final String name;
  private final Kind kind;

  private JavaName(String name, Kind kind) {
    this.name = name;
    this.kind = kind;
  }

  public static JavaName of(String name, Kind kind) {
    return new JavaName(name, kind);
  }

  public String getName() {
    return name;
  }

  public Kind getKind() {
    return kind;
  }

  @Override
  public String toString() {
    return name;
  }
}
