// Stand-in for the maker's TIR assertion statement.
package com.zalviren.tir.model.statement;

import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * An assertion: a call of an assertion method that checks the actual value against the expected
 * one. When run it yields whether the check holds.
 */
public class AssertionStatement extends MethodCall {
  /** What is checked. */
  public enum Check {
    EQUALS("assertEquals"), SAME("assertSame"), INSTANCE_OF("assertInstanceOf"),
    ARRAY_EQUALS("assertArrayEquals"), DEEP_EQUALS("assertArrayEquals"), VERIFY("verify"),
    THROWS("assertThrows");

    public final String method;

    Check(String method) {
      this.method = method;
    }
  }

  /** The class whose static methods the assertions call. */
  public static final String ASSERTIONS = "org.junit.Assert";

  private final Check check;
  private final Statement expected;
  private final Statement actual;
  private final Type expectedType;
  private final boolean negated;
  private String message;

  public AssertionStatement(Check check, Statement expected, Statement actual, Type expectedType,
      String message, boolean negated) {
    super(Type.of(void.class), MethodRef.of(Type.named(ASSERTIONS), check.method,
        java.util.Collections.nCopies(expected == null ? 1 : 2, ASSERTIONS), java.util.Collections.emptyList()),
        null, inputsOf(expected, actual));
    this.check = check;
    this.expected = expected;
    this.actual = actual;
    this.expectedType = expectedType;
    this.message = message;
    this.negated = negated;
  }

  private static List<Statement> inputsOf(Statement expected, Statement actual) {
    List<Statement> inputs = new ArrayList<>();
    if (expected != null) {
      inputs.add(expected);
    }
    inputs.add(actual);
    return inputs;
  }

  public Check getCheck() {
    return check;
  }

  public Statement getExpected() {
    return expected;
  }

  public Statement getActual() {
    return actual;
  }

  /** The type checked against, for an instance-of check. */
  public Type getExpectedType() {
    return expectedType;
  }

  /** Whether the check is the negated form (assertNotEquals, assertNotSame). */
  public boolean isNegated() {
    return negated;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public Kind getKind() {
    return Kind.ASSERT;
  }

  @Override
  public Object evaluate(Function<Statement, Object> values) {
    Object act = values.apply(actual);
    Object exp = expected == null ? null : values.apply(expected);
    boolean holds;
    switch (check) {
      case SAME:
        holds = exp == act;
        break;
      case INSTANCE_OF:
        holds = expectedType.getRawClass() != null && expectedType.getRawClass().isInstance(act);
        break;
      case ARRAY_EQUALS:
      case DEEP_EQUALS:
        holds = Objects.deepEquals(exp, act);
        break;
      case VERIFY:
        holds = true;
        break;
      default:
        holds = valuesEqual(exp, act);
    }
    return holds != negated;
  }

  /** Whether the value this yielded when run means the check holds. */
  public boolean holds(Object value) {
    return Boolean.TRUE.equals(value);
  }

  /** Equality as the assertion libraries check it: integral numbers by value, arrays deeply. */
  static boolean valuesEqual(Object expected, Object actual) {
    if (expected instanceof Number && actual instanceof Number
        && !(expected instanceof Double || expected instanceof Float)
        && !(actual instanceof Double || actual instanceof Float)
        && expected.getClass().getName().startsWith("java.lang.")
        && actual.getClass().getName().startsWith("java.lang.")) {
      return ((Number) expected).longValue() == ((Number) actual).longValue();
    }
    if (expected != null && actual != null && expected.getClass().isArray() && actual.getClass().isArray()) {
      return Array.getLength(expected) == Array.getLength(actual) && Objects.deepEquals(expected, actual);
    }
    return Objects.equals(expected, actual);
  }
}
