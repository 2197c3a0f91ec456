package sample;

/** User code the assertion tests observe, outside the tool's own packages. */
public final class Shop {
  private Shop() {
  }

  /** An argument type of the user's code. */
  public enum Currency { EUR, USD }

  /** A counter a void call changes: one written field read as a field, one through a getter. */
  public static class Counter {
    public int count;
    /**
     * Starts at 10, so one increment gives steps 15 while count goes from 0 to 1.
     */
    private int steps = 10;

    public void increment() {
      count++;
      steps += 5;
    }

    public int getSteps() {
      return steps;
    }
  }

  /** A void call changes the drawer in its field, not the field itself. */
  public static class Till {
    public Drawer drawer = new Drawer();

    public void ring() {
      // These write inside the drawer; the drawer field itself keeps the same object.
      drawer.notes++;
      drawer.coins += 2;
    }
  }

  /** Two fields that one write of their holder covers. */
  public static class Drawer {
    public int notes;
    public int coins;
  }

  /** A value observed only through methods that take arguments. */
  public static class Price {
    private final int cents;

    public Price(int cents) {
      this.cents = cents;
    }

    public int plus(int more) {
      return cents + more;
    }

    public String format(Currency currency) {
      // Price 5 with EUR gives "5 EUR".
      return cents + " " + currency;
    }
  }

  /** What a call hands out of its context: observers taking one and two arguments. */
  public static class TotalOutCtx {
    public int times(int factor) {
      return 7 * factor;
    }

    public boolean between(int low, int high) {
      // True only when low <= 7 <= high; between(0, 0) is false.
      return low <= 7 && 7 <= high;
    }
  }

  public static Counter counter() {
    return new Counter();
  }

  public static Till till() {
    return new Till();
  }

  /**
   * This returns a Counter separate from counter(), so writes to one do not show in the other.
   */
  public static Counter other() {
    return new Counter();
  }

  public static TotalOutCtx total() {
    return new TotalOutCtx();
  }
}
