package com.zalviren.assertion.instrumentation;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores a set of local variable records for assertion generation.
 */
public class LocalVariableRecord {
  /**
   * Maps variable slot index to captured value. A repeated slot keeps the last value.
   */
  private Map<Integer, Object> records = new HashMap<>();

  public void add(final int key, final Object value) {
    this.records.put(key, value);
  }

  public Map<Integer, Object> getRecords() {
    return records;
  }

  public void setRecords(Map<Integer, Object> records) {
    this.records = records;
  }
}
