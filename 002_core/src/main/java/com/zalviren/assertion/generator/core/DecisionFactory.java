package com.zalviren.assertion.generator.core;

import com.zalviren.tir.model.runtime.TirRunner;

/** A rule that decides how a task's value is observed. */
public interface DecisionFactory {
  /**
   * Decides for one task; a rule that handles it sets the task's observation node first.
   *
   * @param runner the runner of the TIR under test
   * @param task the value to observe
   */
  Decision decide(TirRunner runner, Task task);
}
