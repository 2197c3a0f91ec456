// Stand-in for the maker's class: a limitation message naming fields no assertion observes.
package com.zalviren.cover.message.limitation;

import com.zalviren.cover.commons.reflect.FieldReference;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Tells that the generated assertions depend on fields that no assertion observes.
 */
public final class MissingObserverMessage {
  private final List<FieldReference> fields;

  public MissingObserverMessage(final List<FieldReference> fields) {
    this.fields = new ArrayList<>(fields);
  }

  @Override
  public String toString() {
    return "No observer for the fields "
        + fields.stream().map(FieldReference::toString).collect(Collectors.joining(", "));
  }
}
