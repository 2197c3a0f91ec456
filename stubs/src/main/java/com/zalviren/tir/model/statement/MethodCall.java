// Stand-in for the maker's TIR call statement: a method or constructor call.
package com.zalviren.tir.model.statement;

import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** A call of a method or constructor; the receiver is null for static methods and constructors. */
public class MethodCall extends Statement {
  private static final Literal NO_RECEIVER = new Literal(Type.NONE, null);

  private final MethodRef method;

  public MethodCall(Type type, MethodRef method, Statement receiver, List<? extends Statement> arguments) {
    super(type, inputsOf(receiver, arguments));
    this.method = method;
  }

  private static List<Statement> inputsOf(Statement receiver, List<? extends Statement> arguments) {
    List<Statement> inputs = new ArrayList<>();
    if (receiver != null) {
      inputs.add(receiver);
    }
    inputs.addAll(arguments);
    return inputs;
  }

  public MethodRef getMethod() {
    return method;
  }

  public MethodRef getMethodRef() {
    return method;
  }

  public MethodRef getMethodType() {
    return method;
  }

  /** The call itself (the view that holds the method). */
  public MethodCall getCall() {
    return this;
  }

  /** The receiver, or null for a static method or constructor. */
  public Statement getInstance() {
    return null;
  }

  /** The receiver; a static method or constructor has a receiver that is no statement. */
  public Statement getReceiver() {
    Statement instance = getInstance();
    return instance == null ? NO_RECEIVER : instance;
  }

  public List<Statement> getArguments() {
    List<Statement> inputs = getInputs();
    return inputs.subList(getInstance() == null ? 0 : 1, inputs.size());
  }

  public boolean hasNoArguments() {
    return getArguments().isEmpty();
  }

  @Override
  public Object evaluate(Function<Statement, Object> values) throws Throwable {
    Executable member = method.getMember();
    if (member == null) {
      throw new NoSuchMethodException(method.toString());
    }
    member = MethodRef.callable(member);
    List<Statement> args = getArguments();
    Object[] argValues = new Object[args.size()];
    for (int i = 0; i < argValues.length; i++) {
      argValues[i] = values.apply(args.get(i));
    }
    try {
      if (member instanceof Constructor) {
        return ((Constructor<?>) member).newInstance(argValues);
      }
      Object receiver = getInstance() == null ? null : values.apply(getInstance());
      return ((Method) member).invoke(receiver, argValues);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
