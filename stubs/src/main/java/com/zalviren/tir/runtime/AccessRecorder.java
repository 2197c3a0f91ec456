// Stand-in for the maker's access recorder (no bytecode instrumentation here).
package com.zalviren.tir.runtime;

import com.zalviren.cover.agent.readwrite.Access;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The field reads and writes recorded while code runs. Without instrumentation nothing reports
 * an access, so none is recorded.
 */
public final class AccessRecorder {
  public static final AccessRecorder INSTANCE = new AccessRecorder();

  private AccessRecorder() {
  }

  public Set<Access> getRecordedReads() {
    return new LinkedHashSet<>();
  }

  public Set<Access> getRecordedWrites() {
    return new LinkedHashSet<>();
  }

  public void reset() {
  }
}
