// Stand-in for the maker's class: the state of a backend that records the objects a run reads.
package com.zalviren.cover.recording.state;

import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.tir.runtime.AccessRecorder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A backend state that records reads; the reads are those the access recorder holds.
 */
public class RecordingState {
  /**
   * @return the objects whose fields were read, in the order of the reads, each once
   */
  public Collection<Object> getReads() {
    final List<Object> objects = new ArrayList<>();
    for (Access read : AccessRecorder.INSTANCE.getRecordedReads()) {
      if (read.obj != null && objects.stream().noneMatch(o -> o == read.obj)) {
        objects.add(read.obj);
      }
    }
    return objects;
  }
}
