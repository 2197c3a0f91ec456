package com.zalviren.assertion.generator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalviren.cover.project.ProjectContext;
import com.zalviren.fuzztest.shared.proxy.mockito.MockMethodInvocations;
import com.zalviren.tir.Tir;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.execution.TirExecutionResult;
import com.zalviren.tir.execution.TirExecutor;
import com.zalviren.tir.execution.backend.BackendProvider;
import com.zalviren.tir.execution.backend.InitialState;
import com.zalviren.tir.model.VariableDeclaration;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.steps.ActStep;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import com.zalviren.usercode.UserCodeInformation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;
import org.junit.Test;
import sample.Shop;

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

  /**
   * act() reads this on every run of the TIR, so later runs return whatever it holds then. It is
   * static, so unlike the instance fields it outlives one test.
   */
  private static Object value;

  public static Object act() {
    return value;
  }

  /** An act that throws; its declared type (Object) makes the exception captured. */
  public static Object boom() {
    throw new IllegalStateException("boom");
  }

  private AssertionContext context;
  private Tir tir;
  /** The context's Observer, a BoundedObserver unless a test sets another. */
  private Observer observer;
  /** The project the generator asks for argument values; none unless a test sets one. */
  private ProjectContext project;
  /**
   * One test switches this to Shop.total. JUnit 4 makes a new instance per test, so the change
   * stays in that test.
   */
  private MethodRef actMethod = MethodRef.of(AssertionGeneratorTest.class, "act");
  /**
   * This is handed to UserCodeInformation. Tests on sample.Shop replace it with "sample.".
   */
  private String userCode = "com.zalviren.assertion.";

  /** Generates the assertions for a value the act call returns; prints them. */
  private List<String> generate(Object actValue, Class<?> staticType) {
    return generate(actValue, Type.of(staticType));
  }

  private List<String> generate(Object actValue, Type staticType) {
    value = actValue;
    TirRunner runner = new TirRunner(getClass().getClassLoader());
    TirBuilder builder = TirBuilder.create(runner);
    MethodCall act = builder.staticCall(actMethod);
    // The generator sees this static type, not the runtime class, so a raw List or an Object
    // return can be declared as something narrower.
    act.setType(staticType);
    tir = new Tir(runner, Collections.singletonList(new ActStep(builder.getStatements(), runner)));
    // The context comes after the tir field is set, because createContext reads it.
    context = createContext();
    List<AssertionStatement> assertions =
        new AssertionGenerator(project).generateAssertions(Task.create(actValue, act), context);
    return assertions.stream().map(Statement::toString).collect(Collectors.toList());
  }

  private AssertionContext createContext() {
    // Without a set observer, every context gets a fresh BoundedObserver. A set observer is reused
    // by each later context, so tests create a new one before each generate.
    return AssertionContext.create(tir, new BackendProvider(),
        observer != null ? observer : BoundedObserver.create(Collections.emptyList()),
        new UserCodeInformation(Collections.singletonList(userCode)), "test");
  }

  /** Runs the TIR again and keeps what the context's Observer keeps; the outcomes, printed. */
  private Map<String, Outcome> outcomes(boolean hasAssertions) {
    // Keys are the printed statements, so two statements that print alike collide and the last one
    // wins.
    Map<String, Outcome> printed = new LinkedHashMap<>();
    context.computeOutcomes(hasAssertions, context.generateAssertions(1000))
        .forEach((statement, outcome) -> printed.put(statement.toString(), outcome));
    return printed;
  }

  /** Runs the act statements as the TIR; the task creator over the values the run gave. */
  private TaskCreator runAct(TirRunner runner, TirBuilder builder) {
    tir = new Tir(runner, Collections.singletonList(new ActStep(builder.getStatements(), runner)));
    context = createContext();
    // The run's values feed the TaskCreator below; its observations go into the fresh context
    // first.
    TirExecutionResult run = TirExecutor.execute(tir, -1, new InitialState(null),
        TirExecutor.RecordingMode.DONT_RECORD, true, false, true, 1000);
    AssertionGenerator.collectObservations(run, context);
    // There is no project and there are no mocks, so no argument values and no verify tasks come
    // from this creator.
    return new TaskCreator(context, new AssertionGenerator(null), run.values,
        new Mocks(Collections.emptyList(), Collections.emptyMap()));
  }

  /** The assertions left in the TIR. */
  private List<String> kept() {
    // This reads the tir field, so it shows the result of the last generate or runAct only.
    return tir.getBody().getStatements().stream().filter(AssertionStatement.class::isInstance)
        .map(Statement::toString).collect(Collectors.toList());
  }

  @Test
  public void plainObjectGetsAssertionsOnItsValues() {
    // Binary names use $ for nested classes; the printed form uses dots.
    String act = AssertionGeneratorTest.class.getName().replace('$', '.') + ".act()";
    List<String> assertions = generate(new Item(3, "x"), Item.class);

    // Tags are ["a", name], hence size 2. getBroken throws and is missing.
    assertEquals(Arrays.asList(
        "assertEquals(3, " + act + ".getCount())",
        "assertEquals(\"x\", " + act + ".getName())",
        "assertEquals(2, " + act + ".getTags().size())",
        "assertEquals(\"a\", " + act + ".getTags().get(0))",
        "assertEquals(\"x\", " + act + ".getTags().get(1))"), assertions);
    // Running the TIR with its assertions: every one holds.
    assertTrue(context.generateAssertions(1000).isEmpty());
    // The assertions follow the act; the same step is not asserted twice and nothing stays queued.
    assertTrue(context.hasAssertions());
    // This is the same act statement, so it must give no second set of assertions.
    Task again = Task.create(value, tir.getActStatements().get(0));
    assertTrue(new AssertionGenerator(project).generateAssertions(again, context).isEmpty());
    assertFalse(context.hasPendingTasks());
  }

  @Test
  public void valuesOfEachShapeAreAsserted() {
    assertEquals(Collections.singletonList("assertEquals(null, " + actCall() + ")"),
        generate(null, Item.class));

    // The raw List is cast to the element type the elements show.
    String asList = "((java.util.List<java.lang.Integer>) " + actCall() + ")";
    // The static type is a raw List; the cast's element type comes from the Integer elements.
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

    // A cancelled future is done but has no result to observe.
    FutureTask<Integer> cancelled = new FutureTask<>(() -> 1);
    cancelled.cancel(false);
    assertEquals(Collections.singletonList("assertEquals(true, " + actCall() + ".isDone())"),
        generate(cancelled, Future.class));
  }

  @Test
  public void observationsStopAtFailuresAndAtTheDepthLimit() {
    // The throwing getter is left out; the others are still asserted.
    List<String> item = generate(new Item(1, "y"), Item.class);
    assertFalse(item.toString(), item.stream().anyMatch(a -> a.contains("getBroken")));
    assertTrue(item.toString(), item.stream().anyMatch(a -> a.contains("getName")));

    // An endless chain is followed only down to the observer's depth limit.
    List<String> chain = generate(new Link(0), Link.class);
    // With limit -1, split keeps trailing empty parts, so parts minus one counts the occurrences.
    // "x.getNext().getNext()" gives 3 parts, so 2. An empty list gives -1 and fails below.
    int deepest = chain.stream().mapToInt(a -> a.split("getNext", -1).length - 1).max().orElse(-1);
    // This only bounds the depth and does not pin the observer's exact limit.
    assertTrue(chain.toString(), deepest > 0 && deepest < 10);
  }

  @Test
  public void assertionsOnValuesThatChangeBetweenRunsAreUnstable() {
    // value stays the same Ticker across runs, so a rerun reads 2 or more and the recorded 1
    // fails.
    List<String> assertions = generate(new Ticker(), Ticker.class);
    assertEquals(Collections.singletonList("assertEquals(1, " + actCall() + ".getTicks())"), assertions);
    // Each run reads the ticker again, so the recorded value no longer holds.
    assertEquals(1, context.generateAssertions(1000).size());
  }

  @Test
  public void otherObserverKeepsDirectValuesAndDeeperOnesOnlyAsLastResort() {
    // A directly comparable value at depth 1 is kept without any recorded write.
    observer = AssertionGenerator2.create();
    generate(5, int.class);
    assertEquals(Collections.singletonMap("assertEquals(5, " + actCall() + ")", Outcome.E_NONE),
        outcomes(true));
    assertEquals(1, kept().size());

    // Getter results read no written field: last resorts, dropped unless the context is exhaustive.
    observer = AssertionGenerator2.create();
    List<String> item = generate(new Item(3, "x"), Item.class);
    // These are the same five getter assertions as for the plain Item.
    assertEquals(5, item.size());
    assertEquals(Collections.singleton(Outcome.E_LAST_RESORT),
        new HashSet<>(outcomes(true).values()));
    assertTrue(kept().isEmpty());

    observer = AssertionGenerator2.create();
    generate(new Item(3, "x"), Item.class);
    // This is set after generate and before the outcomes are computed.
    context.setExhaustive(true);
    assertEquals(Collections.singleton(Outcome.E_NONE), new HashSet<>(outcomes(true).values()));
    assertEquals(item, kept());
  }

  @Test
  public void fieldsAVoidActWroteAreAssertedOnItsReceiver() {
    userCode = "sample.";
    AssertionGenerator2 other = AssertionGenerator2.create();
    observer = other;
    TirRunner runner = new TirRunner(getClass().getClassLoader());
    TirBuilder builder = TirBuilder.create(runner);
    MethodRef increment = MethodRef.of(Shop.Counter.class, "increment");
    // A first increment on another receiver records a second count and steps pair.
    MethodCall first = builder.staticCall(MethodRef.of(Shop.class, "other"));
    builder.invoke(increment, first, new Statement[0]);
    MethodCall counter = builder.staticCall(MethodRef.of(Shop.class, "counter"));
    MethodCall act = builder.invoke(increment, counter, new Statement[0]);
    TaskCreator creator = runAct(runner, builder);

    // The receivers' mutable fields are what the void calls may have written.
    assertEquals(Arrays.asList("count", "steps", "count", "steps"),
        context.getAccesses().stream().map(a -> a.field).collect(Collectors.toList()));

    // Only DefaultValueSource's result mentions INSTANCE; NoCapturePolicy's does not.
    String none =
        new NoCapturePolicy(other).buildTaskResult(act, null, creator, new HashSet<>()).toString();
    assertFalse(none, none.contains("INSTANCE"));
    String registry = new DefaultValueSource(other)
        .buildTaskResult(act, null, creator, new HashSet<>()).toString();
    assertTrue(registry, registry.contains("INSTANCE"));

    // The written field read as a field is kept; the getter has no recorded read, so it is not.
    String receiver = "sample.Shop.counter()";
    // counter() gives a fresh Counter and one increment runs: count 0 to 1, steps 10 to 15.
    Map<String, Outcome> outcomes = outcomes(true);
    assertEquals(outcomes.toString(), Outcome.E_NONE,
        outcomes.get("assertEquals(1, " + receiver + ".count)"));
    assertEquals(outcomes.toString(), Outcome.E_LAST_RESORT,
        outcomes.get("assertEquals(15, " + receiver + ".getSteps())"));
    assertEquals(Collections.singletonList("assertEquals(1, " + receiver + ".count)"), kept());
  }

  @Test
  public void fieldsReadUnderOneWrittenFieldAreEachKept() {
    userCode = "sample.";
    AssertionGenerator2 other = AssertionGenerator2.create();
    observer = other;
    TirRunner runner = new TirRunner(getClass().getClassLoader());
    TirBuilder builder = TirBuilder.create(runner);
    MethodCall till = builder.staticCall(MethodRef.of(Shop.class, "till"));
    MethodCall act = builder.invoke(MethodRef.of(Shop.Till.class, "ring"), till, new Statement[0]);
    TaskCreator creator = runAct(runner, builder);
    // The result is ignored; the call is made for the assertions it leaves in the TIR.
    new DefaultValueSource(other).buildTaskResult(act, null, creator, new HashSet<>());

    // Both cover the one written field, the drawer; each also reads a field the other does not.
    String drawer = "sample.Shop.till().drawer";
    // One ring() gives coins 2 and notes 1.
    assertEquals(Arrays.asList("assertEquals(2, " + drawer + ".coins)",
        "assertEquals(1, " + drawer + ".notes)"), kept());
  }

  @Test
  public void exceptionTheActThrowsIsCheckedAndKept() {
    AssertionGenerator2 other = AssertionGenerator2.create();
    observer = other;
    TirRunner runner = new TirRunner(getClass().getClassLoader());
    TirBuilder builder = TirBuilder.create(runner);
    MethodCall act = builder.staticCall(MethodRef.of(AssertionGeneratorTest.class, "boom"));
    new NoCapturePolicy(other).buildTaskResult(act, new IllegalStateException("boom"),
        runAct(runner, builder), new HashSet<>());

    // The check runs the act again and holds only when it throws that exception.
    String check = "assertThrows(java.lang.IllegalStateException.class, () -> "
        + actCall().replace("act()", "boom()") + ")";
    assertEquals(Collections.singletonMap(check, Outcome.E_NONE), outcomes(true));
    assertEquals(Collections.singletonList(check), kept());
  }

  @Test
  public void observersTakingArgumentsAreCalledWithTheProjectsValues() {
    userCode = "sample.";
    // Price has only observers that take arguments, so without a project nothing is asserted.
    assertTrue(generate(new Shop.Price(5), Shop.Price.class).isEmpty());

    // The int argument is 0: plus(0) is 5 and format gives "5 EUR".
    project = new ProjectContext();
    // The user's enum argument is its first constant.
    assertEquals(Arrays.asList(
        "assertEquals(\"5 EUR\", " + actCall() + ".format(sample.Shop.Currency.EUR))",
        "assertEquals(5, " + actCall() + ".plus(0))"),
        generate(new Shop.Price(5), Shop.Price.class));
    assertTrue(context.generateAssertions(1000).isEmpty());

    // A value handed out of a context: its observers with more arguments are called too.
    actMethod = MethodRef.of(Shop.class, "total");
    // between(0, 0) is 0 <= 7 && 7 <= 0, which is false. times(0) is 0.
    assertEquals(Arrays.asList("assertEquals(false, sample.Shop.total().between(0, 0))",
        "assertEquals(0, sample.Shop.total().times(0))"),
        generate(Shop.total(), Shop.TotalOutCtx.class));
  }

  @Test
  public void outcomesDropNullChecksCoveredReferencesAndPrunedAssertions() {
    // Null checks go while other assertions remain.
    generate(new Item(3, null), Item.class);
    Map<String, Outcome> outcomes = outcomes(true);
    assertEquals(Outcome.E_NULL_INVARIANCE,
        outcomes.get("assertEquals(null, " + actCall() + ".getName())"));
    assertEquals(3, kept().size());
    assertFalse(kept().toString(), kept().toString().contains("null"));

    // Without existing assertions, exactly the pruned ones go, as failures.
    generate(new Item(3, "x"), Item.class);
    Statement first = tir.getBody().getStatements().stream()
        .filter(AssertionStatement.class::isInstance).findFirst().get();
    // Only the assertion passed in is marked as a failure, so 5 - 1 = 4 stay.
    assertEquals(Collections.singletonMap(first, Outcome.E_FAILURE),
        context.computeOutcomes(false, Collections.singleton(first)));
    assertEquals(4, kept().size());

    // A check of a reference to a value another assertion checks is covered by it.
    generate(5, int.class);
    TirBuilder builder = TirBuilder.create(tir.getRunner());
    VariableDeclaration ref =
        new VariableDeclaration(Type.of(int.class), "five", tir.getActStatements().get(0));
    builder.append(ref);
    // five refers to the act, which the generated assertEquals(5, act()) already checks. Of these
    // two assertions, 1 stays.
    AssertionStatement viaRef = builder.assertEquals(builder.literal(int.class, 5), ref, null);
    context.getTirContext().append(builder.build());
    assertEquals(Collections.singletonMap(viaRef, Outcome.E_OTHER_COVERED),
        context.computeOutcomes(false, Collections.emptySet()));
    assertEquals(1, kept().size());
  }

  @Test
  public void registryReportsFieldsOfValuesWithoutAssertions() {
    userCode = "sample.";
    generate(new Shop.Counter(), Shop.Counter.class);
    Statement act = tir.getActStatements().get(0);
    AssertionRegistry registry = new AssertionRegistry();
    AssertionRegistry.AssertionEntry entry = new AssertionRegistry.AssertionEntry(
        AssertionRegistry.AssertionEntry.AssertionKind.RETURN_VALUE, act, (byte) 0);
    // An entry with an assertion step has its value's fields observed.
    registry.addAssertion(entry.withSteps(Collections.singletonList(act)));
    Map<Statement, Object> values = Collections.singletonMap(act, new Shop.Counter());
    assertFalse(registry.findMissingObserver(new ValueInspector(), values).isPresent());

    // An entry that got no assertion step: the value's fields have no observer.
    registry.addAssertion(entry);
    assertEquals(
        "No observer for the fields sample.Shop$Counter.count:I, sample.Shop$Counter.steps:I",
        registry.findMissingObserver(new ValueInspector(), values).get().toString());
    // A platform value is not looked into.
    values = Collections.singletonMap(act, "x");
    assertFalse(registry.findMissingObserver(new ValueInspector(), values).isPresent());
  }

  @Test
  public void callsOnEachMockAreVerifiedOnce() throws Exception {
    userCode = "sample.";
    Shop.Price price = new Shop.Price(5);
    generate(price, Shop.Price.class);
    Map<Method, Long> counts = new LinkedHashMap<>();
    // format has count 0, so it is not expected in the verify below. plus, with 2, is.
    counts.put(Shop.Price.class.getMethod("plus", int.class), 2L);
    counts.put(Shop.Price.class.getMethod("format", Shop.Currency.class), 0L);
    // The second mock was made by no statement of the test.
    Mocks mocks = new Mocks(Arrays.asList(price, new Shop.Price(6)), counts);
    TaskCreator creator = new TaskCreator(context, new AssertionGenerator(null),
        Collections.singletonMap(tir.getActStatements().get(0), price), mocks);

    // The 7 is what Mocks returns as the observed arguments.
    assertEquals("[verify(2, mock.plus(7))]", creator.createTasks().toString());
    // Mock calls already verified are not turned into tasks again.
    assertTrue(creator.createTasks().isEmpty());
  }

  /** The calls made on mocks: each mock had the same stubbed methods called. */
  private static final class Mocks implements MockMethodInvocations {
    private final List<?> mocks;
    private final Map<Method, Long> counts;

    Mocks(List<?> mocks, Map<Method, Long> counts) {
      this.mocks = mocks;
      this.counts = counts;
    }

    @Override
    public Collection<?> getMockedObjects() {
      return mocks;
    }

    @Override
    public Map<Method, Long> getStubbedMethodCountsFor(Object mock) {
      // Every mock gets the same counts, whichever mock is asked.
      return counts;
    }

    @Override
    public Object getObservedArgumentsForMockedMethod(Object mock, Method method, boolean matchers) {
      // This is always {7}, whatever the mock, method or matchers flag.
      return new Object[] {7};
    }
  }

  private static String actCall() {
    return AssertionGeneratorTest.class.getName().replace('$', '.') + ".act()";
  }
}
