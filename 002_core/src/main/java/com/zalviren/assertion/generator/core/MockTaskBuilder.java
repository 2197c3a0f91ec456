/*
 * Turns the stubbed method calls recorded on mocks into verification statements. create inverts a
 * map from statements to the values they produced into an identity map from each mock back to the
 * statement that made it. buildTasks then walks the mocks in the order of those statements. For
 * each stubbed method with a positive call count it builds a call on the root observer, builds the
 * stubs, registers their observers with the TirBuilder and asks it for a verify statement. The
 * visited set is the caller's own set, so mocks already handled through that set are skipped.
 */
package com.zalviren.assertion.generator.core;

import com.zalviren.fuzztest.shared.proxy.mockito.IMockedStatic;
import com.zalviren.fuzztest.shared.proxy.mockito.MockMethodInvocations;
import com.zalviren.mocking.StubBuilder;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.code.statements.stubs.StubStatement;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.runtime.TirObserver;
import com.zalviren.tir.model.statement.MethodCall;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public final class MockTaskBuilder {

  /**
   * Mappings from mock argument created objects to the step which created them.
   */
  private final Map<Object, Statement> makerByMock;
  private final TirBuilder generator;
  private final TirObserver rootStep;
  /**
   * Registered mocks that has been processed already.
   */
  private final Set<Object> visitedMocks;

  private MockTaskBuilder(Map<Object, Statement> makerByMock,
                          TirRunner runner,
                          TirBuilder generator,
                          @Nullable TirObserver rootStep,
                          Set<Object> mocksToExclude) {
    this.generator = generator;
    this.makerByMock = makerByMock;
    // Without a root observer, a fresh one is made over the runner's root so that calls can still
    // be built on it.
    this.rootStep =
        rootStep != null
            ? rootStep
            : new TirObserver("", runner.root(), null);
    // The caller's set is stored, not copied, so marks made here are seen by the caller and by any
    // later builder given the same set.
    this.visitedMocks = mocksToExclude;
  }

  public static MockTaskBuilder create(Map<Statement, Object> valuesByMaker,
                                       TirRunner runner,
                                       TirBuilder generator,
                                       @Nullable TirObserver rootStep,
                                       Set<Object> mocksToExclude) {
    // Entries with null values are dropped. Keys are compared by identity, so two equal but
    // distinct mocks stay separate. If one value came from two statements, the first entry met in
    // the entry set wins.
    final Map<Object, Statement> makerByMock = valuesByMaker.entrySet().stream()
        .filter(v -> v.getValue() != null)
        .collect(
            Collectors.toMap(
                MockTaskBuilder::toMockKey,
                Map.Entry::getKey,
                (first, second) -> first,
                IdentityHashMap::new));
    return new MockTaskBuilder(
        makerByMock, runner, generator, rootStep, mocksToExclude);
  }

  /**
   * A static mock is keyed by the class it mocks rather than by its handle object.
   */
  private static Object toMockKey(Map.Entry<Statement, Object> entry) {
    Object value = entry.getValue();
    if (value instanceof IMockedStatic) {
      value = ((IMockedStatic) value).getMockedClass();
    }
    return value;
  }

  public final List<AssertionStatement> buildTasks(
      MockMethodInvocations mockInvocations, Function<Statement, Integer> stepIndices) {
    // Process mocks in the order of the steps that made them.
    List<Object> sortedMocks = mockInvocations.getMockedObjects().stream()
        .sorted(Comparator.comparingInt(x -> stepIndices.apply(makerByMock.get(x))))
        .collect(Collectors.toList());

    List<AssertionStatement> tasks = new ArrayList<>();
    for (Object mockedObject : sortedMocks) {
      // add returns false for a mock already in the set, so each mock yields checks at most once
      // per shared set; the mark is made even when no check comes out below.
      if (!visitedMocks.add(mockedObject)) {
        // We've already seen this mocked obj...
        continue;
      }

      tasks.addAll(mockInvocations.getStubbedMethodCountsFor(
          mockedObject).entrySet().stream().map(((Map.Entry<Method, Long> methodCount) -> {
        final Method method = methodCount.getKey();
        // The long call count is narrowed to an int with intValue.
        int count = methodCount.getValue().intValue();
        Statement maker = makerByMock.get(mockedObject);
        // A mock with no known maker, or a method counted zero or fewer times, gives null, which
        // the nonNull filter below drops.
        if (maker == null || count <= 0) {
          return null;
        }
        // The call is typed by the maker's static type and carries the arguments observed for this
        // method on this mock.
        final MethodCall call = rootStep.call(maker.getStaticType(), method,
            mockInvocations.getObservedArgumentsForMockedMethod(mockedObject, method, false));
        List<Statement> stubs = StubBuilder.buildStubs(call, mockInvocations, mockedObject);
        // Register the observers of the stub statements with the generator.
        stubs.stream()
            .filter(instr -> instr instanceof StubStatement)
            .map(instr -> (StubStatement) instr)
            .map(instr -> instr.observer)
            .forEach(observer -> generator.registerObserver(observer));
        // Observers are registered before verify is called, and the count tells verify how many
        // calls to expect.
        return generator.verify(call, maker, stubs, count);
      })).filter(Objects::nonNull)
          .collect(Collectors.toList()));
    }
    return tasks;
  }

}
