// Stand-in for the maker's TIR null literal.
package com.zalviren.tir.model;

import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.types.Type;

/** The null literal of a type. */
public class NullLiteral extends Literal {
  public NullLiteral(Type type) {
    super(type, null);
  }
}
