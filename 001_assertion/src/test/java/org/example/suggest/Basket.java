/*
 * An immutable value holding a count and a label, built in BasketFixture.fill and read through its
 * getters.
 */
package org.example.suggest;

/**
 * A value the suggestion fixture records.
 */
public class Basket {
  private final int count;
  private final String label;

  public Basket(int count, String label) {
    this.count = count;
    this.label = label;
  }

  public int getCount() {
    return count;
  }

  public String getLabel() {
    return label;
  }
}
