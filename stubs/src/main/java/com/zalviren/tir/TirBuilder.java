// Stand-in for the maker's TIR builder: makes statements and collects them into a block or a TIR.
package com.zalviren.tir;

import com.zalviren.tir.ast.CastExpression;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.code.Lambda;
import com.zalviren.tir.code.array.ArrayElementStep;
import com.zalviren.tir.model.NullLiteral;
import com.zalviren.tir.model.access.FieldAccess;
import com.zalviren.tir.model.assertion.AssertSameStatement;
import com.zalviren.tir.model.assertion.ExceptionCheck;
import com.zalviren.tir.model.assertion.FieldRead;
import com.zalviren.tir.model.call.StaticKind;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.AssertionStatement.Check;
import com.zalviren.tir.model.statement.InstanceInvocation;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.steps.ActStep;
import com.zalviren.tir.model.steps.AssertionStep;
import com.zalviren.tir.model.steps.Step;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.types.Types;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Makes TIR statements. A builder for a runner collects them until {@link #build()} or
 * {@link #commit()}; a builder for a TIR ({@link #of(Tir)}) adds them to the TIR at once.
 */
public class TirBuilder {
  private final TirRunner runner;
  private final Tir target;
  private final List<Statement> statements = new ArrayList<>();
  private final List<Consumer<Statement>> listeners = new ArrayList<>();

  public TirBuilder(TirRunner runner) {
    this(runner, null);
  }

  private TirBuilder(TirRunner runner, Tir target) {
    this.runner = runner;
    this.target = target;
  }

  public static TirBuilder create(TirRunner runner) {
    return new TirBuilder(runner);
  }

  public static TirBuilder forContext(TirRunner runner) {
    return create(runner);
  }

  public static TirBuilder forState(TirRunner runner) {
    return create(runner);
  }

  public static TirBuilder forStepInfo(TirRunner runner) {
    return create(runner);
  }

  /** A builder whose statements go straight into the TIR. */
  public static TirBuilder of(Tir tir) {
    return new TirBuilder(tir.getRunner(), tir);
  }

  /** A TIR of the given steps. */
  public Tir build(List<? extends Step> steps, ActStep actStep, Collection<?> features,
      Collection<?> messages, TirRunner context) {
    List<Step> all = new ArrayList<>(steps);
    if (actStep != null && !all.contains(actStep)) {
      all.add(0, actStep);
    }
    return new Tir(context == null ? runner : context, all);
  }

  public TirRunner getContext() {
    return runner;
  }

  public TirRunner getTypeResolver() {
    return runner;
  }

  public TirRunner getTypes() {
    return runner;
  }

  private <S extends Statement> S add(S statement) {
    if (target != null) {
      target.observationStep().getStatements().add(statement);
    } else {
      statements.add(statement);
    }
    listeners.forEach(l -> l.accept(statement));
    return statement;
  }

  public void addListener(Consumer<Statement> listener) {
    listeners.add(listener);
  }

  public void addStepListener(Consumer<Statement> listener) {
    listeners.add(listener);
  }

  /** Registers an observer of mocked calls; the stand-in makes no such calls, so none is kept. */
  public void registerObserver(Object observer) {
  }

  /** The statements built and not yet committed. */
  public List<Statement> getStatements() {
    return statements;
  }

  public List<Statement> getSteps() {
    return statements;
  }

  public boolean isEmpty() {
    return statements.isEmpty();
  }

  public StatementBlock build() {
    return new StatementBlock(statements);
  }

  /** Adds the built statements to the runner's TIR, after its act. */
  public void commit() {
    Tir tir = target != null ? target : runner.getTir();
    if (tir != null && !statements.isEmpty()) {
      tir.observationStep().getStatements().addAll(statements);
      statements.clear();
    }
  }

  public void flush() {
    commit();
  }

  /** For a TIR builder, adds the block as a step of the TIR; else adds its statements. */
  public void append(StatementBlock block) {
    if (target != null) {
      boolean asserts = block.getStatements().stream().anyMatch(AssertionStatement.class::isInstance);
      target.addStep(asserts ? new AssertionStep(block.getStatements()) : new Step(block.getStatements()));
    } else {
      block.getStatements().forEach(this::add);
    }
  }

  public void append(Statement statement) {
    add(statement);
  }

  public void addStatements(Collection<? extends Statement> added) {
    added.forEach(this::add);
  }

  public void addExpansion(Expansion expansion) {
    expansion.getStatements().stream().filter(s -> s != expansion.getRoot()).forEach(this::add);
  }

  public void addLambda(Lambda lambda) {
    add(lambda);
  }

  public void addArgument(Argument argument) {
    if (!statements.contains(argument.toStep())) {
      add(argument.toStep());
    }
  }

  // ---- calls ----

  private MethodCall makeCall(MethodRef method, Statement receiver, List<Statement> args) {
    if (method.isConstructor()) {
      return add(new MethodCall(method.getDeclaringType(), method, null, args));
    }
    if (receiver == null || method.isStatic()) {
      return add(new StaticKind(returnType(method, method.getDeclaringType()), method, args));
    }
    return add(new InstanceInvocation(returnType(method, receiver.getType()), method, receiver, args));
  }

  /** The return type of the method called on a receiver of the type, its type variables bound. */
  private static Type returnType(MethodRef method, Type receiverType) {
    Method m = method.getJavaMethod();
    if (m == null) {
      return method.getReturnType();
    }
    Map<TypeVariable<?>, Type> bound = new HashMap<>();
    TypeVariable<Method>[] vars = m.getTypeParameters();
    for (int i = 0; i < vars.length && i < method.getTypeArguments().size(); i++) {
      bound.put(vars[i], method.getTypeArguments().get(i));
    }
    return Types.resolveIn(receiverType, m.getDeclaringClass(), m.getGenericReturnType(), bound);
  }

  private MethodRef byDescriptor(Type owner, String name, String descriptor) {
    return MethodRef.fromDescriptor(owner, name, descriptor, runner.getClassLoader());
  }

  public MethodCall call(MethodRef method, Statement receiver, Statement... args) {
    return makeCall(method, receiver, Arrays.asList(args));
  }

  /** A static call. */
  public MethodCall call(MethodRef method, Statement[] args) {
    return makeCall(method, null, Arrays.asList(args));
  }

  public MethodCall call(Type owner, String name, String descriptor, Statement receiver, Statement... args) {
    return makeCall(byDescriptor(owner, name, descriptor), receiver, Arrays.asList(args));
  }

  public MethodCall callMethod(Type owner, String name, String descriptor, Statement receiver, Statement... args) {
    return call(owner, name, descriptor, receiver, args);
  }

  public MethodCall staticCall(MethodRef method) {
    return makeCall(method, null, Collections.emptyList());
  }

  public MethodCall invoke(MethodRef method, Statement receiver, Statement[] args) {
    return makeCall(method, receiver, Arrays.asList(args));
  }

  public MethodCall invoke(Type owner, String name, String descriptor, Statement receiver, Statement[] args) {
    return makeCall(byDescriptor(owner, name, descriptor), receiver, Arrays.asList(args));
  }

  public MethodCall invokeMethod(MethodRef method, Statement receiver, Statement[] args) {
    return makeCall(method, receiver, Arrays.asList(args));
  }

  public MethodCall invokeMethod(Type owner, String name, String descriptor, Statement receiver, Statement[] args) {
    return invoke(owner, name, descriptor, receiver, args);
  }

  public MethodCall invokeVirtual(Type owner, String name, String descriptor, Statement receiver) {
    return invoke(owner, name, descriptor, receiver, new Statement[0]);
  }

  public MethodCall invokeWithArguments(MethodRef method, Statement receiver, List<Statement> args) {
    return makeCall(method, receiver, args);
  }

  public MethodCall invokeStatic(MethodRef method, Statement[] args) {
    return makeCall(method, null, Arrays.asList(args));
  }

  /** A call on a statement that is kept in the TIR to observe its value. */
  public MethodCall addInvocation(Type owner, String name, String descriptor, Statement receiver) {
    return invokeVirtual(owner, name, descriptor, receiver);
  }

  public MethodCall construct(Type owner, String descriptor, Statement[] args) {
    return invoke(owner, MethodRef.CONSTRUCTOR, descriptor, null, args);
  }

  /** A check that the call throws an exception of the class. */
  @SuppressWarnings("unchecked")
  public ExceptionCheck createObject(Class<?> clazz, MethodCall maker) {
    return add(new ExceptionCheck((Class<? extends Throwable>) clazz, maker));
  }

  // ---- values ----

  public Literal literal(Class<?> clazz, Object value) {
    return add(new Literal(Type.of(clazz), value));
  }

  public Literal literal(Type type, Object value) {
    return add(new Literal(type, value));
  }

  public Literal constant(Class<?> clazz, Object value) {
    return literal(clazz, value);
  }

  public Literal createConstant(Class<?> clazz, Object value) {
    return literal(clazz, value);
  }

  public Literal createTypedConstant(Type type, Object value) {
    return literal(type, value);
  }

  public Literal primitiveLiteral(Class<?> clazz, Object value) {
    return literal(clazz, value);
  }

  public Literal typedLiteral(Type type, Object value) {
    return literal(type, value);
  }

  public Literal valueLiteral(Type type, Object value) {
    return literal(type, value);
  }

  public Literal booleanLiteral(boolean value) {
    return literal(boolean.class, value);
  }

  public Literal intLiteral(int value) {
    return literal(int.class, value);
  }

  public Literal longValue(long value) {
    return literal(long.class, value);
  }

  public Literal stringLiteral(String value) {
    return literal(String.class, value);
  }

  public Literal nullLiteral(Type type) {
    return add(new NullLiteral(type));
  }

  /** A value of the type that is bound later. */
  public Literal newValue(Type type) {
    return literal(type, null);
  }

  public Statement newArray(Type componentType, List<Statement> elements) {
    return add(ArrayElementStep.create(componentType, elements));
  }

  public Statement arrayLiteral(Type componentType, List<Literal> elements) {
    return newArray(componentType, new ArrayList<>(elements));
  }

  // ---- reads ----

  public FieldAccess fieldAccess(Type owner, Statement target, String name) {
    return add(new FieldAccess(owner, name, target));
  }

  public FieldAccess getField(Type owner, Statement target, String name) {
    return fieldAccess(owner, target, name);
  }

  public FieldAccess readField(Field field, Statement target) {
    return fieldAccess(Type.of(field.getDeclaringClass()), target, field.getName());
  }

  public FieldAccess readStaticField(Type owner, String name, Object fieldType) {
    return fieldAccess(owner, null, name);
  }

  public FieldAccess getStaticField(Type owner, String name, Object descriptor) {
    return fieldAccess(owner, null, name);
  }

  public CastExpression cast(Type type, Statement target) {
    return add(new CastExpression(type, target));
  }

  public ArrayElementStep arrayElement(Statement array, Statement index) {
    return add(ArrayElementStep.element(array, index));
  }

  public Statement arrayLength(Statement array) {
    return add(ArrayElementStep.length(array));
  }

  // ---- assertions ----

  private AssertionStatement check(Check check, Statement expected, Statement actual, Type type,
      String message, boolean negated) {
    if (check == Check.SAME) {
      return add(new AssertSameStatement(check, expected, actual, type, message, negated));
    }
    if (actual instanceof FieldAccess) {
      return add(new FieldRead(check, expected, actual, type, message, negated));
    }
    return add(new AssertionStatement(check, expected, actual, type, message, negated));
  }

  public AssertionStatement assertEquals(Statement expected, Statement actual, String message) {
    return check(Check.EQUALS, expected, actual, null, message, false);
  }

  public AssertionStatement addAssertEquals(Statement expected, Statement actual, String message) {
    return assertEquals(expected, actual, message);
  }

  public AssertionStatement assertThat(Statement expected, Statement actual, String message) {
    return assertEquals(expected, actual, message);
  }

  /** assertNotEquals; the flag is kept as given (the assertion is negated). */
  public AssertionStatement assertNotEquals(Statement expected, Statement actual, String message, boolean negated) {
    return check(Check.EQUALS, expected, actual, null, message, true);
  }

  public AssertionStatement assertSame(Statement expected, Statement actual, String message, boolean negated) {
    return check(Check.SAME, expected, actual, null, message, negated);
  }

  public AssertionStatement assertSameValue(Statement expected, Statement actual, String message, boolean negated) {
    return assertSame(expected, actual, message, negated);
  }

  public AssertionStatement assertInstanceOf(Type type, Statement actual, String message, boolean negated) {
    return check(Check.INSTANCE_OF, null, actual, type, message, negated);
  }

  public AssertionStatement assertArrayEquals(Statement expected, Statement actual, String message, boolean negated) {
    return check(Check.ARRAY_EQUALS, expected, actual, null, message, negated);
  }

  public AssertionStatement assertDeepEquals(Statement expected, Statement actual, String message, boolean negated) {
    return check(Check.DEEP_EQUALS, expected, actual, null, message, negated);
  }

  /** A check that the mocked call was made the given number of times. */
  public AssertionStatement verify(MethodCall call, Statement maker, List<Statement> stubs, int count) {
    return check(Check.VERIFY, new Literal(Type.of(int.class), count), call, null, "", false);
  }

  @Override
  public String toString() {
    return build().toString();
  }
}
