// Stand-in for the maker's clock runtime (plain): records which injected clock mode is active.
package com.zalviren.cover.agent;

/**
 * The runtime of the injected clock. The real runtime shifts the time that instrumented code
 * reads; this stand-in only tracks which mode is active.
 */
public final class InjectedClockRuntime {
  private static InjectedClock active;

  private InjectedClockRuntime() {}

  /**
   * A clock mode that stays active until {@link #close()}, which brings back the mode that was
   * active before.
   */
  public static final class InjectedClock implements AutoCloseable {
    private final String mode;
    private final InjectedClock previous;

    private InjectedClock(final String mode) {
      this.mode = mode;
      synchronized (InjectedClockRuntime.class) {
        this.previous = active;
        active = this;
      }
    }

    /**
     * @return a clock in the past, for a validation run
     */
    public static InjectedClock pastValidation() {
      return new InjectedClock("past-validation");
    }

    /**
     * @return a clock in the future, for a validation run
     */
    public static InjectedClock futureValidation() {
      return new InjectedClock("future-validation");
    }

    /**
     * @return the clock of an observation run
     */
    public static InjectedClock observation() {
      return new InjectedClock("observation");
    }

    @Override
    public void close() {
      synchronized (InjectedClockRuntime.class) {
        active = previous;
      }
    }

    @Override
    public String toString() {
      return "InjectedClock(" + mode + ")";
    }
  }
}
