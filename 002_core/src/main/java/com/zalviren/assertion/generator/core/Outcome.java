/*
 * Verdicts recorded for each assertion when existing assertions are judged or pruned.
 */
package com.zalviren.assertion.generator.core;

public enum Outcome {
    E_NONE,
    E_FAILURE,
    E_OTHER_COVERED,
    E_LAST_RESORT,
    E_NULL_INVARIANCE,
    E_INDIRECT,
    E_OTHER
}
