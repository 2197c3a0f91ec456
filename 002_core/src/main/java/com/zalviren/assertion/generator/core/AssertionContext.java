package com.zalviren.assertion.generator.core;

import com.zalviren.assertion.generator.core.handler.ReflectiveWrapper;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.cover.agent.InjectedClockRuntime.InjectedClock;
import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.IdentitySet;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.cover.commons.reflect.FieldLister;
import com.zalviren.cover.commons.reflect.ObjectChildren;
import com.zalviren.cover.commons.stream.MoreCollectors;
import com.zalviren.cover.commons.system.SystemState;
import com.zalviren.cover.execution.context.ClassContext;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.cover.message.limitation.TimeSensitiveAssertionMessage;
import com.zalviren.cover.recording.state.RecordingState;
import com.zalviren.cover.sandbox.execution.CallsUserCodeUnprotected;
import com.zalviren.cover.sandbox.filter.SandboxFilter;
import com.zalviren.tir.model.steps.Step;
import com.zalviren.tir.Tir;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.TirFeatures;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.VariableDeclaration;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.execution.TirExecutionResult;
import com.zalviren.tir.execution.TirExecutor;
import com.zalviren.tir.runtime.AccessRecorder;
import com.zalviren.tir.execution.backend.BackendProvider;
import com.zalviren.tir.execution.backend.InitialState;
import com.zalviren.tir.types.Types;
import com.zalviren.tir.model.runtime.TirObserver;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.usercode.UserCodeInformation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import org.jetbrains.annotations.VisibleForTesting;

/**
 * Context for assertion generation of a single test method.
 */
public class AssertionContext {

  /**
   * Map mapping object references to their location (in the observation tree) and depth
   * (the number of steps required to reach the object in the observation tree).
   */
  private final Map<Object, ObjectVisitInfo> entries = new IdentityHashMap<>();
  /**
   * Keyed by observation node and kept in insertion order, so iteration follows the order in which
   * outcomes were added.
   */
  public final Map<ObservationNode, Statement> outcomes = new LinkedHashMap<>();
  /**
   * Maps a ReflectiveWrapper to the first object registered under it; putIfAbsent elsewhere keeps
   * that first object even when a later object wraps to an equal key.
   */
  private final Map<ReflectiveWrapper, Object> identityKeys = new LinkedHashMap<>();

  /**
   * Insertion-ordered lookup from an assertion statement to the observation node it came from.
   */
  private final Map<Statement, ObservationNode> assertionLookup = new LinkedHashMap<>();
  private final Set<String> loadedClassNames = new LinkedHashSet<>();

  // initialTir for the current method in execution.
  private final Tir initialTir;
  private final BackendProvider backendProvider;
  private final TirRunner runner;
  private final TirBuilder tirContext;
  private final Observer strategy;
  /**
   * Ordered by the TaskComparator passed to the constructor, not by insertion order.
   */
  private final PriorityQueue<Task> taskQueue;
  /**
   * Holds the tasks currently running, top first; pushTask and popTask must be called in matching
   * pairs.
   */
  private final Deque<Task> taskStack = new LinkedList<>();
  private final UserCodeInformation userCodeInformation;
  private boolean exhaustive;

  // The timeout for each execution.
  private static final Duration timeout;

  /**
   * Never null: create only overwrites this when a non-null name is given.
   */
  private String name = "";
  private List<Pattern> patterns = new ArrayList<>();

  /**
   * Contains all objects and their fields
   * that have been accessed during test method execution
   */
  private Set<Access> accesses = new LinkedHashSet<>();

  @Nullable
  private TirObserver observer;

  /**
   * Starts at zero and only grows through incrementDepth.
   */
  private int depth = 0;

  private final Tir stepInfo;

  public static AssertionContext create(
          Tir initialTir,
          BackendProvider backendProvider,
          Observer strategy,
          UserCodeInformation userCodeInformation,
          String name) {

      // The comparator is created here, so every context orders its queue the same way.
      AssertionContext retval = new AssertionContext(
          initialTir,
          backendProvider,
          strategy,
          userCodeInformation,
          new TaskComparator());

    // A null name keeps the empty default, so getName never returns null.
    if (name != null) {
      retval.name = name;
    }

    return retval;
  }

  public final List<Pattern> getPatterns() {
    return patterns;
  }

  public final AssertionContext addPatterns(List<Pattern> patterns) {
    this.patterns.addAll(patterns);
    return this;
  }

  private AssertionContext(
          Tir initialTir,
          BackendProvider backendProvider,
          Observer strategy,
          UserCodeInformation userCodeInformation,
          TaskComparator comparator) {

    this.initialTir = Objects.requireNonNull(
            initialTir,
            "Initial TIR must not be null");

    // Checked only when assertions are enabled; later code reads the act statements and expects at
    // least one.
    assert !initialTir.getActStatements().isEmpty() : "Initial TIR must have an act step";

    this.runner = initialTir.getRunner();

    this.tirContext = TirBuilder.of(initialTir);

    this.backendProvider = Objects.requireNonNull(
            backendProvider,
            "BackendProvider must not be null");

    this.strategy = Objects.requireNonNull(strategy,
            "Strategy must not be null");

    this.taskQueue = new PriorityQueue<>(comparator);

    this.userCodeInformation = Objects.requireNonNull(
            userCodeInformation,
            "userCodeInformation must not be null");


      // Steps marked as assertions must hold no statements, because assertions are generated into
      // a TIR that starts with none.
      this.stepInfo = initialTir.getStepInfo();
      List<?> statements = stepInfo.getSteps().stream()
              .filter(Step::isAssertion)
              .flatMap(act -> act.getBlock()
              .getStatements().stream()).collect(Collectors.toList());
      assert statements.isEmpty(): "The TIR given to a context should have no existing assertions";
  }

  /**
   * Pushes a task to a stack of tasks that keeps track of
   * currently-running tasks.
   *
   * @param task The current task.
   */
  public final void pushTask(Task task) {
    // Pushing the task already on top is rejected, which catches a double push without a matching
    // pop.
    Task top = this.taskStack.peek();
    assert task != top: String.format("Expected %s != %s", task, top);
    this.taskStack.push(task);
  };

  /**
   * Pops a task from the currently-running tasks stack.
   *
   * @param task The task to pop.
   */
  public final void popTask(Task task) {
    // Pop order must mirror push order; a mismatch means a caller popped a task it did not push
    // last.
    Task expected = this.taskStack.pop();
    assert expected == task: String.format("Misuse of currentTasks stack detected: %s != %s", expected, task);
  }
  
  /**
   * Adds a task to the priority queue.
   *
   * @param task The task to add.
   */
  public void enqueueTask(Task task) {
    // Queued tasks come out in comparator order, not in the order they were added.
    taskQueue.add(task);
  }

  /**
   * Retrieves and removes the head of the queue, or returns null
   * if this queue is empty.
   *
   * @return head element of the queue, or null if the queue is empty
   */
  @Nullable
  public final Task pollTask() {
    return taskQueue.poll();
  }

  /**
   * Removes the given task from the queue of pending tasks, wherever it stands in it.
   *
   * @param task the task to remove
   */
  public final void removeTask(Task task) {
    taskQueue.remove(task);
  }

  /**
   * Checks if the queue of pending tasks is not empty.
   *
   * @return Whether or not the queue of pending tasks is not empty.
   */
  public final boolean hasPendingTasks() {
    return !taskQueue.isEmpty();
  }

  /**
   * Is the statement part of the test method?
   */
  public final boolean containsStatement(Statement statement) {
    // Only act statements count, so setup statements and assertions return false.
    return initialTir.getActStatements().contains(statement);
  }

  /**
   * Is the given method invoked by the act statements of the test?
   *
   * @return true if the method is invoked, false otherwise.
   */
  public final boolean coversMethod(Method method) {
    // Two methods count as the same when Method.equals holds, meaning same declaring class, name,
    // parameter types and return type.
    return initialTir
            .getActStatements()
            .stream()
            .map(MethodCall::getMethod)
            .map(MethodRef::getJavaMethod)
            .anyMatch(method::equals);
  }


    /**
   * Does the test method contain existing assertions?
   *
   * @return true if statements contain assertions, false otherwise.
   */
  public final boolean hasAssertions() {
    return getStatementsAfterCurrent().stream().anyMatch(st -> st instanceof AssertionStatement);
  }

  /**
   * Returns the statements of the current Test Method.
   *
   * @return The statements of the current Test Method.
   */
  public final List<MethodCall> getStatements() {
    return initialTir.getActStatements();
  }

    /**
     * Returns the statements of the current Test Method that follow the current one.
     *
     * @return The statements after the current one.
     */
    public final List<Statement> getStatementsAfterCurrent() {
        // Everything after the act index counts. With an act index of 2 and 6 body statements,
        // this returns the statements at indexes 3 to 5.
        int index = initialTir.getActIndex();
        List<Statement> statements = initialTir
                .getBody()
                .getStatements();
        return statements.subList(index + 1, statements.size());
    }

  /**
   * Gets the initialTir the current context represents.
   *
   * @return the initialTir the current context represents.
   */
  public final Tir getInitialTir() {
    return initialTir;
  }

  /**
   * The entries of the map containing references of objects
   * in the test method indexed by their reference.
   *
   * @return Map containing references of objects in the test
   *     method indexed by their reference.
   */
  public final Map<Object, ObjectVisitInfo> getEntries() {
    // A read-only view; registerObject and restoreObjects remain the only ways to change the
    // entries.
    return Collections.unmodifiableMap(this.entries);
  }

  /**
   * Returns the object identified by a ReflectiveWrapper that overrides the Object hash code.
   *
   * @param object an object that unifies different hash codes for the same object.
   * @return
   *   null if the object is not present in the map,
   *   the object with this hash code otherwise.
   */
  public final Object lookupObject(Object object) {
    // A new wrapper is built for each lookup, so matching depends on the wrapper's equals and
    // hashCode, not on object identity.
    return this.identityKeys.get(new ReflectiveWrapper(object));
  }

  /**
   * The accesses to objects and their fields
   * during the execution of the test method.
   *
   * @return The accesses to objects and their fields
   *     during the execution of the test method.
   */
  public final Set<Access> getAccesses() {
    // Returns the live set, so callers see later additions; clearAccesses replaces the set rather
    // than emptying it.
    return accesses;
  }

  /**
   * The current depth in the recursive reflection process
   *
   * @return The recursion depth.
   */
  public final int getDepth() {
    return depth;
  }

  public final TirRunner getRunner() {
    return this.runner;
  }

  public final TirBuilder getTirContext() {
    return this.tirContext;
  }

  public final UserCodeInformation getUserCodeInformation() {
    return this.userCodeInformation;
  }

  /** What the rules know of the user code's types (the fields not to observe). */
  public final UserCodeInformation getTypeInfo() {
    return this.userCodeInformation;
  }

  /** The class loader the TIR runs with. */
  public final ClassLoader getClassLoader() {
    return runner.getClassLoader();
  }

  /** Whether every lowest-depth fallback assertion is kept, rather than the first ones only. */
  public final boolean isExhaustive() {
    return exhaustive;
  }

  public final void setExhaustive(boolean exhaustive) {
    this.exhaustive = exhaustive;
  }

  public final String getName() {
    return name;
  }

  public static Duration getTimeout() {
    return timeout;
  }

  public final Observer getStrategy() {
    return this.strategy;
  }

  public final Map<Statement, ObservationNode> getAssertionLookup() {
    return assertionLookup;
  }

  // Deeper tasks get a smaller limit, but never less than 1.
  public static int getBreadthLimit(Task task) {
    assert task.getDepth() > 0 : "Depth too low";
    // Integer division: depth 1 gives 10, depth 3 gives 3, and depth 11 or more gives 1 through
    // the max.
    return Math.max(1, 10 / task.getDepth());
  }

  public final Optional<TirObserver> getObserver() {
    return Optional.ofNullable(observer);
  }

  /**
   * Searches the whole body, not only the act statements, and returns -1 when the statement is
   * absent.
   */
  public int indexInBody(Statement statement) {
    return initialTir.getBody().getStatements().indexOf(statement);
  }

  public final AssertionContext restoreObjects(List<Pair<Object, ObjectVisitInfo>> pairs) {
      // Both maps are rebuilt from the same pairs so that the identity map and the wrapper map
      // stay consistent.
      this.entries.clear();
      pairs.forEach(value -> this.entries.put(value.first, value.second));
      this.identityKeys.clear();
      // If two objects produce equal wrappers, the first in list order stays the lookup target.
      pairs.forEach(value -> this.identityKeys.putIfAbsent(
              new ReflectiveWrapper(value.first),
              value.first));
      return this;
  }
  
  public final AssertionContext setAccesses(@Nullable Set<Access> accesses) {
      // A null argument leaves the current accesses untouched instead of clearing them.
      if (accesses != null) {
          this.accesses = AccessExpander.expandAccesses(accesses);
      }
      return this;
  }

  public final AssertionContext setObserver(@Nullable TirObserver observer) {
      this.observer = observer;
      return this;
  }

  /**
   * Increments the depth of the recursive reflection process
   */
  public final void incrementDepth() {
    this.depth++;
  }

  public final void addLoadedClass(Class<?> aClass) {
    this.loadedClassNames.add(aClass.getName());
  }

  /**
   * Checks whether any accesses are recorded in this context.
   */
  public final boolean hasNoAccesses() {
    return accesses.isEmpty();
  }

  /**
   * Clear recorded accesses.
   */
  public final void clearAccesses() {
    accesses = new LinkedHashSet<>();
  }

  /**
   * Record that the task was used to access a field value.
   */
  public final void recordAccess(Task task) {
    accesses.add(AccessExpander.expandAccess(task.getValue()));
  }

  /**
   * Record accesses to the non-static, non-final fields of the value.
   */
  public final void recordFieldAccesses(@Nullable Object value) {
    // Recording is switched on even when the value is null or primitive and nothing gets added.
    initialTir.setFieldAccessRecording(true);

    if (value == null) {
      return;
    }
    Class<?> current = value.getClass();

    if (current.isPrimitive()) {
      return;
    }

    // Walks up the superclass chain so that inherited fields are recorded too.
    for (; current != null; current = current.getSuperclass()) {
      for (Field field : FieldLister.getDeclaredFields(current)) {
        try {
          // Only fields that may change after construction are kept: enum constants, synthetic,
          // static and final fields are skipped.
          if (
            field.isEnumConstant()
            || field.isSynthetic()
            || Modifier.isStatic(field.getModifiers())
            || Modifier.isFinal(field.getModifiers())
          ) {
            continue;
          }
        } catch (RuntimeException re) {
          // This might happen if there is some classloading issue.
          continue;
        }

        // Non-public fields of classes matching user code are made accessible first.
        boolean makeAccessible =
                !Modifier.isPublic(field.getModifiers())
              && !userCodeInformation.findUserCodePrefixes(current.getName()).isEmpty();
        
        if (makeAccessible) {
          try {
            field.setAccessible(true);
          } catch (RuntimeException re) {
            // A field that cannot be made accessible is skipped and left unrecorded.
            continue;
          }
        }

        accesses.add(new Access(value, field.getName()));
      }
    }
  }

    public static boolean isNullCheck(Statement assertion) {
  // Check that the assertion compares against a null literal.
        if (!(assertion instanceof AssertionStatement)) {
            return false;
        }
        AssertionStatement assertCall = (AssertionStatement) assertion;
        // Only a literal expected value can be a null check, so an expected expression of any
        // other kind is rejected here.
        if (!(assertCall.getExpected() instanceof Literal)) {
            return false;
        }
        Literal expression = (Literal) assertCall.getExpected();
        return expression.isNull();
    }
    /**
   * Remove existing assertions from the initialTir
   *
   * @param hasAssertions true if the TIR has existing assertions, false otherwise
   * @param pruneAssertions the assertions to judge
   * @return the outcome for each judged or removed assertion
   */
  public final Map<Statement, Outcome> computeOutcomes(
          boolean hasAssertions,
          Set<Statement> pruneAssertions) {
      Map<Statement, Outcome> outcomes = new LinkedHashMap<>();

    // Remove all assertions whose outcome is not E_NONE.
    if (hasAssertions) {
        // The strategy decides each assertion's outcome; only assertions whose verdict is E_NONE
        // remain in the body.
        Map<Statement, Outcome> outcomesFromStrategy = strategy.verdictsFor(this, pruneAssertions);
        outcomes.putAll(outcomesFromStrategy);
        // An assertion with no verdict counts as not E_NONE and is removed.
        Predicate<Statement> hasNoneOutcome = st -> Optional.ofNullable(outcomesFromStrategy.get(st))
                .map(Outcome.E_NONE::equals)
                .orElse(false);
        removeMatching(hasNoneOutcome.negate());
    } else {
         // With no existing assertions to judge, every pruned assertion is recorded as a failure
         // and removed.
         pruneAssertions.forEach(assertion -> outcomes.put(assertion, Outcome.E_FAILURE));
        removeMatching(pruneAssertions::contains);
    }

      // Finds assertions whose actual value is a target reference to something another target
      // assertion already checks; those add nothing and are dropped as E_OTHER_COVERED.
      List<Statement> coveredAssertions = this.getStatementsAfterCurrent()
          .stream()
          .filter(s -> s.getKind().isAssert() && s instanceof AssertionStatement && ((AssertionStatement) s).getActual() instanceof VariableDeclaration)
          .filter(assertion -> this
              .getStatementsAfterCurrent()
              .stream()
              .anyMatch(s -> s.getKind().isAssert() && s instanceof AssertionStatement && ((VariableDeclaration) ((AssertionStatement) assertion).getActual()).getTarget() == ((AssertionStatement) s).getActual()))
          .collect(
              Collectors.toList());

      coveredAssertions.forEach(coveredAssertion -> {
          outcomes.put(coveredAssertion, Outcome.E_OTHER_COVERED);
          initialTir.getBody().remove(coveredAssertion);
      });

      // Runs after the earlier removals, so only the remaining statements are examined.
      List<Statement> nullCheckOnlyKept = findBareNullChecks();
      nullCheckOnlyKept.forEach(nullCheck -> {
          outcomes.put(nullCheck, Outcome.E_NULL_INVARIANCE);
          initialTir.getBody().remove(nullCheck);
      });

      return outcomes;
  }

    private List<Statement> findBareNullChecks() {
        // Null checks are dropped only when at least one other assertion follows the act step, so
        // a test is never left without an assertion.
        if (!initialTir.shouldPruneNullChecks()) {
            return Collections.emptyList();
        }
        if (getStatementsAfterCurrent().stream().noneMatch(s -> s.getKind().isAssert() && !isNullCheck(s))) {
            return Collections.emptyList();
        }
        return getStatementsAfterCurrent().stream().filter(AssertionContext::isNullCheck).collect(Collectors.toList());
    }

    private void removeMatching(Predicate<Statement> predicate) {
      // Only assertion nodes are removed, whatever the predicate accepts.
      initialTir.getBody().removeIf(st -> st instanceof AssertionStatement && predicate.test(st));
  }

    /**
     * Executes the TIR under different injected clocks.
     *
     * @return Statements for which some unstable value has been found.
     */
    @CallsUserCodeUnprotected
    public final Set<Statement> generateAssertions(long timeout) {
        final InitialState
                initialState = backendProvider.createState(
                initialTir.getSetupState(),
                initialTir.getSetupOptions(),
                initialTir.getTestedMethod().getDeclaringType(),
                new ClassContext(initialTir.getTestedMethod().getDeclaringType().getJavaClass()));

        // Recording all reads is needed only when recorded fields are configured and the backend
        // state can record reads.
        final boolean recordAll = !initialTir.getOptions().getRecordedFields().isEmpty() && initialState.getState() instanceof RecordingState;

        final TirExecutionResult
                preValidationResult = execute(InjectedClock::pastValidation, initialTir, initialState, timeout, recordAll);

        // If fresh state is already set, a rerun would change nothing, so the read/write check is
        // skipped.
        final boolean checkForWrites = recordAll && !initialTir.getFeatures().contains(TirFeatures.freshState());
        final TirExecutionResult newPreValidationResult;

        if (checkForWrites) {
            final Optional runnerObject = runner.getInstance();
            AccessRecorder recorder = AccessRecorder.INSTANCE;
            final RecordingState state = (RecordingState) initialState.getState();
            final Collection<Object> reads = new ArrayList<>(state.getReads());
            // Reads excluded by the sandbox filter for the runner instance are dropped, so they
            // cannot trigger a rerun.
            reads.removeIf(read -> SandboxFilter.isExcluded(runnerObject, read));
            final Collection<Object> nested = reads
                    .stream()
                    .flatMap(object -> ObjectChildren.of(object).stream())
                    .collect(Collectors.toList());

            final IdentitySet candidates = new IdentitySet();
            reads.forEach(candidates::add);
            nested.forEach(candidates::add);

            final IdentitySet writes = new IdentitySet();
            recorder.getRecordedWrites()
                    .forEach(write -> writes.add(write.obj));

            // Execute again if any object that was read has also been written.
            boolean argumentWritten = false;
            final Iterator<?> iterator = candidates.iterator();
            // Stops at the first candidate that was also written.
            while (!argumentWritten && iterator.hasNext()) {
                argumentWritten = writes.contains(iterator.next());
            }

            if (argumentWritten) {
                // Marks the TIR for fresh state and resets system state, so the rerun does not
                // start from objects the first run mutated.
                initialTir.getFeatures().add(TirFeatures.freshState());
                SystemState.reset();
                newPreValidationResult = execute(InjectedClock::pastValidation, initialTir, initialState, timeout, false);
            } else {
                newPreValidationResult = preValidationResult;
            }
        } else {
            newPreValidationResult = preValidationResult;
        }
        TirExecutionResult postValidationResult;

        // Each execution starts from reset system state so that one clock run cannot leak into the
        // next.
        SystemState.reset();

        postValidationResult = execute(InjectedClock::futureValidation, initialTir, initialState, timeout, false);

        // Create the unstable set.
        Set<Statement> statementsWithUnstableValues = Stream.of(newPreValidationResult, postValidationResult)
                .map(result -> result.unstableStatements)
                .flatMap(Collection::stream)
                .collect(MoreCollectors.toSet());

        // Check for side-effects if there is some instruction containing unstable values.
        if (!statementsWithUnstableValues.isEmpty()) {
            SystemState.reset();
            final TirExecutionResult
                    observationResult = execute(InjectedClock::observation, initialTir, initialState, timeout, false);

            // The TIR execution can behave differently depending on the injected clock.
            if (statementsWithUnstableValues.stream().anyMatch(st -> !observationResult.unstableStatements.contains(st))) {
                initialTir.addMessage(new TimeSensitiveAssertionMessage());
            }
            statementsWithUnstableValues.addAll(observationResult.unstableStatements);
        }
        // Unstable values found in post-statements.
        final List<Statement> postCallIntroductions = getStatementsAfterCurrent()
                .stream()
                // Skip statements that are already in the set.
                .filter(s -> !statementsWithUnstableValues.contains(s))
                .filter(s -> isCoveredBy(s, newPreValidationResult) || isCoveredBy(s, postValidationResult))
                .collect(Collectors.toList());
        statementsWithUnstableValues.addAll(postCallIntroductions);


        return statementsWithUnstableValues;
    }

    @VisibleForTesting
    private static boolean isCoveredBy(Statement statement, TirExecutionResult result) {
        if (!(statement instanceof AssertionStatement)) {
            return false;
        }
        AssertionStatement assertCall = (AssertionStatement) statement;
        if (!(assertCall.getExpected() instanceof Literal && assertCall.getActual() instanceof MethodCall)) {
            return false;
        }
        Literal expression = (Literal) assertCall.getExpected();
        // Null invariances are handled elsewhere.
        if (expression.isNull()) {
            return false;
        }
        MethodCall assertInvoker = (MethodCall) assertCall.getActual();

        if (result.objects.containsKey(assertInvoker.getId())) {
            final Object value = expression.getValue();

            final Object actualValue = result.objects.get(assertInvoker.getId());
            final int identityHash = System.identityHashCode(actualValue);

            if (expression.getType().equals(Types.OBJECT)) {
                // For an object literal, a match means the literal text contains the hex identity
                // hash, as Object.toString includes it.
                return value.toString().contains(Integer.toHexString(identityHash));
            }

            if (Number.class.isAssignableFrom(value.getClass())) {
                return value.equals(identityHash);
            }
        } else {
            // After a successful execution every object must have a recorded state.
            assert !result.isSuccessful() : "Invariant failure: After successful execution all objects must appear in Executor's state.";
        }

        return false;
    }

    @VisibleForTesting
    private static TirExecutionResult execute(
            Supplier<InjectedClock> clock,
            Tir tir,
            InitialState initialState,
            long timeout,
            boolean record) {
        final TirExecutor.RecordingMode recordingMode = record ? TirExecutor.RecordingMode.FOR_ALL : TirExecutor.RecordingMode.DONT_RECORD;

        try (InjectedClock ignored = clock.get()) {
            // A timeout is passed for every run, and the injected clock is closed when the run
            // ends, even on an exception.
            return TirExecutor.execute(tir, -1, initialState, recordingMode, true, false, true, timeout);
        }
    }
  /**
   * Adds an entry to the map containing initialTir object instances
   *
   * @param object The object instance.
   * @param info Information about the place from which
   *     the current object is visited in the reflection process.
   * @return {@code true} if the instance is being tracked by the params map.
   */
  public final boolean registerObject(@Nullable Object object, ObservationTreePlaceholder info) {
    if (object != null) {
      // Replaces any earlier entry for the same object, so its visit count starts again at 0.
      this.entries.put(
          object,
          new ObjectVisitInfo(
              info,
              1, // minAssertSameVisit; the placeholder constructor ignores both counts
              0
          )
      );
      this.identityKeys.putIfAbsent(new ReflectiveWrapper(object), object);
      return true;
    }
    return false;
  }

    static {
        // Each execution is allowed 500 milliseconds.
        timeout = Duration.ofMillis(500);
        Loggers.getLogger(AssertionContext.class);
    }
}
