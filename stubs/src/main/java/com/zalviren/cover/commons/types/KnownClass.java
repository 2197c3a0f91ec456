// Stand-in for the maker's enum: library classes the tool treats specially.
package com.zalviren.cover.commons.types;

/**
 * Library classes known by name, so that no class has to be loaded to recognise them.
 */
public enum KnownClass {
  FUTURE("java.util.concurrent.Future"),
  COMPLETABLE_FUTURE("java.util.concurrent.CompletableFuture");

  private final String qualifiedClassName;

  KnownClass(final String qualifiedClassName) {
    this.qualifiedClassName = qualifiedClassName;
  }

  /**
   * @return the fully qualified (binary) name of the class
   */
  public String getQualifiedClassName() {
    return qualifiedClassName;
  }
}
