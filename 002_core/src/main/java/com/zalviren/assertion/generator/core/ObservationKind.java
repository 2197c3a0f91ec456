package com.zalviren.assertion.generator.core;

/** The kind of value the following observations are about. */
public enum ObservationKind {
  /**
   * Reordering these constants changes their ordinal values.
   */
  FOR_RETURN_VALUE,
  FOR_ARGUMENT,
  FOR_THIS
}
