// Stand-in for the maker's TIR field read.
package com.zalviren.tir.model.access;

import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.Function;

/** A read of a field: of the target's value, or a static field when there is no target. */
public class FieldAccess extends Statement {
  private final Type owner;
  private final String fieldName;

  public FieldAccess(Type owner, String fieldName, Statement target) {
    super(fieldTypeOf(owner, fieldName),
        target == null ? Collections.emptyList() : Collections.singletonList(target));
    this.owner = owner;
    this.fieldName = fieldName;
  }

  private static Type fieldTypeOf(Type owner, String name) {
    Type type = owner.getFieldType(name);
    return type == null ? Type.OBJECT : type;
  }

  public Type getOwner() {
    return owner;
  }

  public String getFieldName() {
    return fieldName;
  }

  public Type getFieldType() {
    return getType();
  }

  public Statement getTarget() {
    return getInputs().isEmpty() ? null : getInputs().get(0);
  }

  @Override
  public boolean isStaticAccess() {
    return getTarget() == null;
  }

  /** The reflected field, or null. */
  public Field getField() {
    for (Class<?> c = owner.getRawClass(); c != null; c = c.getSuperclass()) {
      try {
        return c.getDeclaredField(fieldName);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    return null;
  }

  @Override
  public Object evaluate(Function<Statement, Object> values) throws Throwable {
    Field field = getField();
    if (field == null) {
      throw new NoSuchFieldException(owner.getClassName() + "." + fieldName);
    }
    field.trySetAccessible();
    return field.get(getTarget() == null ? null : values.apply(getTarget()));
  }
}
