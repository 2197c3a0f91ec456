// Stand-in for the maker's TIR observer step.
package com.zalviren.tir.model.runtime;

import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.statement.InstanceInvocation;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.model.VariableDeclaration;
import com.zalviren.tir.types.Type;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The step observing calls made on values of the test, e.g. on mocks. */
public class TirObserver {
  private final String name;

  public TirObserver(String name, Object root, TirObserver parent) {
    this.name = name;
  }

  /** A call of the method on a receiver of the type with the observed argument values. */
  public MethodCall call(Type receiverType, Method method, Object arguments) {
    List<Object> values = arguments instanceof Object[] ? Arrays.asList((Object[]) arguments)
        : arguments instanceof Collection ? new ArrayList<>((Collection<?>) arguments) : new ArrayList<>();
    List<Statement> args = new ArrayList<>();
    Class<?>[] params = method.getParameterTypes();
    for (int i = 0; i < values.size() && i < params.length; i++) {
      args.add(new Literal(Type.of(params[i]), values.get(i)));
    }
    Statement receiver = new VariableDeclaration(receiverType, name.isEmpty() ? "mock" : name, null);
    return new InstanceInvocation(Type.ofReflected(method.getGenericReturnType()), MethodRef.of(method),
        receiver, args);
  }
}
