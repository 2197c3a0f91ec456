// Stand-in for the maker's class: runs a task with a time limit.
package com.zalviren.cover.sandbox.execution;

import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

/**
 * Runs tasks that may not end (user code) on their own daemon thread.
 */
public final class SafeTimedExecutor {
  private SafeTimedExecutor() {}

  /**
   * @param timeoutMillis the time limit in milliseconds
   * @param task the task; what it throws is thrown here
   * @return the task's result (empty if it is null), or empty if the time ran out; the task's
   *     thread is then interrupted
   */
  public static <T> Optional<T> runAndReturnEmptyIfTimedOut(
      final long timeoutMillis, final Supplier<T> task) {
    final FutureTask<T> future = new FutureTask<>(task::get);
    final Thread thread = new Thread(future, "safe-timed-executor");
    thread.setDaemon(true);
    thread.start();
    try {
      return Optional.ofNullable(future.get(timeoutMillis, TimeUnit.MILLISECONDS));
    } catch (TimeoutException e) {
      future.cancel(true);
      return Optional.empty();
    } catch (InterruptedException e) {
      future.cancel(true);
      Thread.currentThread().interrupt();
      return Optional.empty();
    } catch (ExecutionException e) {
      final Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw new IllegalStateException(cause);
    }
  }
}
