package com.zalviren.assertion.generator.core;

import java.util.Collections;
import java.util.List;

/**
 * What a rule decided for a task: whether no later rule handles it ({@link #finalDecision}) and
 * which follow-up tasks it queued ({@link #explorations}).
 */
public final class Decision {
  /** True when the rule has filled the task's observation and no later rule is tried. */
  public final boolean finalDecision;
  /** Follow-up tasks; they are queued whether or not the decision is final. */
  public final List<Task> explorations;

  /**
   * Only finality and the queued tasks are kept, so deny equals refuse and accept equals allow as
   * values.
   */
  private Decision(boolean finalDecision, List<Task> explorations) {
    this.finalDecision = finalDecision;
    this.explorations = explorations;
  }

  /** The rule does not handle the task; later rules are tried. */
  public static Decision deny() {
    return new Decision(false, Collections.emptyList());
  }

  /** The rule has observed the task as a leaf; nothing beneath it is observed. */
  public static Decision accept() {
    return new Decision(true, Collections.emptyList());
  }

  /** The rule has handled the task without observing anything beneath it. */
  public static Decision allow() {
    return new Decision(true, Collections.emptyList());
  }

  /** The rule has handled the task and the given tasks observe its parts. */
  public static Decision explore(List<Task> tasks) {
    // The list is kept as given, not copied.
    return new Decision(true, tasks);
  }

  /**
   * The rule has recorded its part but left the task on an open placeholder, so later rules go
   * on observing it.
   */
  public static Decision refuse() {
    return new Decision(false, Collections.emptyList());
  }

  @Override
  public String toString() {
    // Gives, for example, "final[]" or "open[]", followed by the tasks in the list's own format.
    return (finalDecision ? "final" : "open") + explorations;
  }
}
