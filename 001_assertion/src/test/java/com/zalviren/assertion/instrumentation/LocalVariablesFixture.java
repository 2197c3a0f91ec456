package com.zalviren.assertion.instrumentation;

import java.util.Arrays;
import java.util.List;

/**
 * A test class for {@link InstrumentedClassTest} to instrument; runnable by each test framework.
 */
public class LocalVariablesFixture {
  /**
   * Annotated for both JUnit 4 and Jupiter so each framework's runner finds the method.
   */
  @org.junit.Test
  @org.junit.jupiter.api.Test
  public void passing() {
    int count = 3;
    String name = "ab" + count;
    List<String> names = Arrays.asList(name, "c");
    count += names.size();
  }

  @org.junit.Test
  @org.junit.jupiter.api.Test
  public void failing() {
    int count = 1;
    // Always fails, so the increment after it never runs.
    org.junit.Assert.assertEquals(2, count);
    count++;
  }
}
