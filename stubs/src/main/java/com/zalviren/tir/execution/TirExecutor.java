// Stand-in for the maker's TIR executor: runs the statements by reflection.
package com.zalviren.tir.execution;

import com.zalviren.tir.Tir;
import com.zalviren.tir.execution.backend.InitialState;
import com.zalviren.tir.model.assertion.ExceptionCheck;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.steps.ActStep;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Runs a TIR: every statement in order, calling the methods and constructors it names. */
public final class TirExecutor {
  /** Whether reads and writes are recorded while running. */
  public enum RecordingMode { FOR_ALL, DONT_RECORD }

  private TirExecutor() {
  }

  /**
   * Runs the TIR's statements up to the given index (all for a negative one) within the timeout.
   * A statement whose input did not run does not run; what the act throws is its outcome, what
   * another statement throws fails the run. An assertion that does not hold is unstable.
   */
  public static TirExecutionResult execute(Tir tir, int upTo, InitialState state, RecordingMode mode,
      boolean runAct, boolean stopAtAct, boolean checkAssertions, long timeoutMillis) {
    TirExecutionResult result = new TirExecutionResult();
    List<Statement> body = tir.getBody().getStatements();
    List<Statement> toRun = upTo < 0 ? body : body.subList(0, Math.min(upTo, body.size()));
    ActStep act = tir.getActStep();
    ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
      Thread t = new Thread(r, "tir-executor");
      t.setDaemon(true);
      t.setContextClassLoader(tir.getRunner().getClassLoader());
      return t;
    });
    Future<?> run = executor.submit(() -> runAll(toRun, act, result));
    try {
      run.get(timeoutMillis <= 0 ? Long.MAX_VALUE : timeoutMillis, TimeUnit.MILLISECONDS);
    } catch (TimeoutException | InterruptedException e) {
      run.cancel(true);
      result.fail();
    } catch (ExecutionException e) {
      result.fail();
    } finally {
      executor.shutdownNow();
    }
    return result;
  }

  private static void runAll(List<Statement> statements, ActStep act, TirExecutionResult result) {
    Set<Statement> notRun = Collections.newSetFromMap(new IdentityHashMap<>());
    for (Statement s : statements) {
      if (Thread.currentThread().isInterrupted()) {
        result.fail();
        return;
      }
      // An exception check runs its call itself, so it needs only what the call reads.
      List<Statement> reads = s instanceof ExceptionCheck ? ((ExceptionCheck) s).getActual().getInputs()
          : s.getInputs();
      if (reads.stream().anyMatch(notRun::contains)) {
        notRun.add(s);
        continue;
      }
      try {
        Object value = s.evaluate(result.values::get);
        if (s instanceof AssertionStatement && !((AssertionStatement) s).holds(value)) {
          result.unstableStatements.add(s);
        }
        result.record(s, value);
      } catch (Throwable t) {
        notRun.add(s);
        if (act == null || !act.getStatements().contains(s)) {
          result.fail();
        }
      }
    }
  }
}
