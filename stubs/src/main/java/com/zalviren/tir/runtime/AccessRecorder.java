// Stand-in for the maker's access recorder (no bytecode instrumentation here).
package com.zalviren.tir.runtime;

import com.zalviren.cover.agent.readwrite.Access;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the field reads and writes recorded while code runs. Without instrumentation, only the
 * accesses reported to it are held.
 */
public final class AccessRecorder {
  public static final AccessRecorder INSTANCE = new AccessRecorder();

  private final Set<Access> reads = Collections.synchronizedSet(new LinkedHashSet<>());
  private final Set<Access> writes = Collections.synchronizedSet(new LinkedHashSet<>());

  private AccessRecorder() {
  }

  public void recordRead(Access access) {
    reads.add(access);
  }

  public void recordWrite(Access access) {
    writes.add(access);
  }

  public Set<Access> getRecordedReads() {
    synchronized (reads) {
      return new LinkedHashSet<>(reads);
    }
  }

  public Set<Access> getRecordedWrites() {
    synchronized (writes) {
      return new LinkedHashSet<>(writes);
    }
  }

  public void reset() {
    reads.clear();
    writes.clear();
  }
}
