// Stand-in for the maker's TIR static call statement.
package com.zalviren.tir.model.call;

import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import java.util.List;

/** A call of a static method. */
public class StaticKind extends MethodCall {
  public StaticKind(Type type, MethodRef method, List<? extends Statement> arguments) {
    super(type, method, null, arguments);
  }
}
