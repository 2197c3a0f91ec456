// Stand-in for the maker's TIR marker statement.
package com.zalviren.tir.model.core;

import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;

/** A statement that only marks a place in the TIR; it yields nothing. */
public class Marker extends Statement {
  public Marker() {
    super(Type.of(void.class));
  }
}
