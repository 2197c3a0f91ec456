// Stand-in for the maker's TIR features.
package com.zalviren.tir;

/** Features a TIR asks of the runner. */
public enum TirFeatures {
  /** Each run starts from freshly made objects, not ones an earlier run changed. */
  FRESH_STATE;

  public static TirFeatures freshState() {
    return FRESH_STATE;
  }
}
