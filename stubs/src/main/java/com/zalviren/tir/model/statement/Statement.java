// Stand-in for the maker's TIR statement: one step of a test, with its type and inputs.
package com.zalviren.tir.model.statement;

import com.zalviren.tir.StatementVisitor;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.utils.StatementPrinter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * A TIR statement: it has a static type, the statements it reads (its inputs) and, when run,
 * yields a value. Statements are compared by identity.
 */
public class Statement {
  private static final AtomicInteger NEXT_ID = new AtomicInteger();

  /** The kind of a statement. */
  public enum Kind {
    ASSERT, OTHER;

    public boolean isAssert() {
      return this == ASSERT;
    }
  }

  /** The identity of a statement, stable for its life. */
  public static final class Id {
    private final int value;

    Id(int value) {
      this.value = value;
    }

    public int asInt() {
      return value;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Id && ((Id) o).value == value;
    }

    @Override
    public int hashCode() {
      return value;
    }

    @Override
    public String toString() {
      return "#" + value;
    }
  }

  private final Id id = new Id(NEXT_ID.incrementAndGet());
  private Type type;
  private final List<Statement> inputs;
  private String name;

  public Statement(Type type, List<? extends Statement> inputs) {
    this.type = type == null ? Type.OBJECT : type;
    this.inputs = new ArrayList<>(inputs);
  }

  public Statement(Type type) {
    this(type, Collections.emptyList());
  }

  public Id getId() {
    return id;
  }

  public Type getType() {
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public Type getStaticType() {
    return type;
  }

  public Type getTypeTree() {
    return type;
  }

  public Type getTypeInfo() {
    return type;
  }

  /** The statements this one reads, in order. */
  public List<Statement> getInputs() {
    return Collections.unmodifiableList(inputs);
  }

  public List<Statement> getChildren() {
    return getInputs();
  }

  /** Replaces one input by another, e.g. when an argument is bound to a value. */
  public void replaceInput(Statement old, Statement replacement) {
    inputs.replaceAll(s -> s == old ? replacement : s);
  }

  public Kind getKind() {
    return Kind.OTHER;
  }

  /** Whether this reads a static member without an instance. */
  public boolean isStaticAccess() {
    return false;
  }

  /** The variable name this statement's value is held in, if it has one. */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public <T> T accept(StatementVisitor<T> visitor) {
    return visitor.dispatch(this);
  }

  /**
   * Runs this statement.
   *
   * @param values the value each earlier statement yielded
   * @return the value this statement yields
   * @throws Throwable what the code it stands for throws
   */
  public Object evaluate(Function<Statement, Object> values) throws Throwable {
    return null;
  }

  @Override
  public String toString() {
    return StatementPrinter.print(this);
  }
}
