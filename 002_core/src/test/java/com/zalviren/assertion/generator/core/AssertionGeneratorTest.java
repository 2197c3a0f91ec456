package com.zalviren.assertion.generator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalviren.tir.Tir;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.execution.backend.BackendProvider;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.steps.ActStep;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import com.zalviren.usercode.UserCodeInformation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.Test;

public class AssertionGeneratorTest {

  /** A plain object: an int, a String and a List. */
  public static class Item {
    private final int count;
    private final String name;
    private final List<String> tags;

    public Item(int count, String name) {
      this.count = count;
      this.name = name;
      this.tags = new ArrayList<>(Arrays.asList("a", name));
    }

    public int getCount() {
      return count;
    }

    public String getName() {
      return name;
    }

    public List<String> getTags() {
      return tags;
    }

    /** Observing this fails, so it gets no assertion. */
    public String getBroken() {
      throw new IllegalStateException("broken");
    }
  }

  /** A chain of links, deeper than observation goes. */
  public static class Link {
    private final int depth;

    public Link(int depth) {
      this.depth = depth;
    }

    public int getDepth() {
      return depth;
    }

    public Link getNext() {
      return new Link(depth + 1);
    }
  }

  /** A value that changes each time it is read. */
  public static class Ticker {
    private int ticks;

    public int getTicks() {
      return ++ticks;
    }
  }

  private static Object value;

  public static Object act() {
    return value;
  }

  private AssertionContext context;

  /** Generates the assertions for a value the act call returns; prints them. */
  private List<String> generate(Object actValue, Class<?> staticType) {
    return generate(actValue, Type.of(staticType));
  }

  private List<String> generate(Object actValue, Type staticType) {
    value = actValue;
    TirRunner runner = new TirRunner(getClass().getClassLoader());
    TirBuilder builder = TirBuilder.create(runner);
    MethodCall act = builder.staticCall(MethodRef.of(AssertionGeneratorTest.class, "act"));
    act.setType(staticType);
    Tir tir = new Tir(runner, Collections.singletonList(new ActStep(builder.getStatements(), runner)));
    context = AssertionContext.create(tir, new BackendProvider(),
        BoundedObserver.create(Collections.emptyList()),
        new UserCodeInformation(Collections.singletonList("com.zalviren.assertion.")), "test");
    List<AssertionStatement> assertions =
        new AssertionGenerator(null).generateAssertions(Task.create(actValue, act), context);
    return assertions.stream().map(Statement::toString).collect(Collectors.toList());
  }

  @Test
  public void plainObjectGetsAssertionsOnItsValues() {
    String act = AssertionGeneratorTest.class.getName().replace('$', '.') + ".act()";
    List<String> assertions = generate(new Item(3, "x"), Item.class);

    assertEquals(Arrays.asList(
        "assertEquals(3, " + act + ".getCount())",
        "assertEquals(\"x\", " + act + ".getName())",
        "assertEquals(2, " + act + ".getTags().size())",
        "assertEquals(\"a\", " + act + ".getTags().get(0))",
        "assertEquals(\"x\", " + act + ".getTags().get(1))"), assertions);
    // Running the TIR with its assertions: every one holds.
    assertTrue(context.generateAssertions(1000).isEmpty());
  }

  @Test
  public void valuesOfEachShapeAreAsserted() {
    assertEquals(Collections.singletonList("assertEquals(null, " + actCall() + ")"),
        generate(null, Item.class));

    // The raw List is cast to the element type the elements show.
    String asList = "((java.util.List<java.lang.Integer>) " + actCall() + ")";
    List<String> list = generate(new ArrayList<>(Arrays.asList(7, 8)), List.class);
    assertTrue(list.toString(), list.contains("assertEquals(2, " + asList + ".size())"));
    assertTrue(list.toString(), list.contains("assertEquals(8, " + asList + ".get(1))"));

    Map<String, Integer> map = new LinkedHashMap<>();
    map.put("k", 1);
    List<String> mapAssertions =
        generate(map, Type.parameterized(Map.class, Type.of(String.class), Type.of(Integer.class)));
    assertTrue(mapAssertions.toString(), mapAssertions.contains("assertEquals(1, " + actCall() + ".size())"));
    assertTrue(mapAssertions.toString(),
        mapAssertions.contains("assertEquals(1, " + actCall() + ".get(\"k\"))"));

    // An exception outcome is observed through its getters, never through its stack trace.
    List<String> thrown = generate(new IllegalStateException("boom"), IllegalStateException.class);
    assertTrue(thrown.toString(), thrown.contains("assertEquals(\"boom\", " + actCall() + ".getMessage())"));
    assertFalse(thrown.toString(), thrown.stream().anyMatch(a -> a.contains("getStackTrace")));
  }

  @Test
  public void observationsStopAtFailuresAndAtTheDepthLimit() {
    // The throwing getter is left out; the others are still asserted.
    List<String> item = generate(new Item(1, "y"), Item.class);
    assertFalse(item.toString(), item.stream().anyMatch(a -> a.contains("getBroken")));
    assertTrue(item.toString(), item.stream().anyMatch(a -> a.contains("getName")));

    // An endless chain is followed only down to the observer's depth limit.
    List<String> chain = generate(new Link(0), Link.class);
    int deepest = chain.stream().mapToInt(a -> a.split("getNext", -1).length - 1).max().orElse(-1);
    assertTrue(chain.toString(), deepest > 0 && deepest < 10);
  }

  @Test
  public void assertionsOnValuesThatChangeBetweenRunsAreUnstable() {
    List<String> assertions = generate(new Ticker(), Ticker.class);
    assertEquals(Collections.singletonList("assertEquals(1, " + actCall() + ".getTicks())"), assertions);
    // Each run reads the ticker again, so the recorded value no longer holds.
    assertEquals(1, context.generateAssertions(1000).size());
  }

  private static String actCall() {
    return AssertionGeneratorTest.class.getName().replace('$', '.') + ".act()";
  }
}
