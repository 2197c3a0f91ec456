package org.example.suggest;

/**
 * A user's test class that AssertionSuggestionIT asks assertions for (it names its lines).
 */
public class BasketFixture {
  /**
   * The suggestion test names lines of this file, so moving any statement breaks it.
   */
  @org.junit.Test
  public void fill() {
    Basket basket = new Basket(3, "apples");
    String label = basket.getLabel() + "!";
    label.length();
  }

  @org.junit.Test
  public void failing() {
    int count = 1;
    org.junit.Assert.assertEquals(2, count);
    count++;
  }

  @org.junit.Test
  public void slow() throws InterruptedException {
    int count = 1;
    Thread.sleep(10_000L);
    count++;
  }
}
