// Stand-in for the maker's TIR type utilities.
package com.zalviren.tir.types;

import com.zalviren.tir.model.types.ref.MethodRef;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Set;

/** Static helpers mapping TIR types to literals and reflection. */
public final class TypeUtils {
  /** The type used when an element type is not known. */
  public static final Type UNKNOWN = Type.UNKNOWN;

  private TypeUtils() {
  }

  public static Type typeOf(Class<?> clazz) {
    return Type.of(clazz);
  }

  public static String getClassName(Type type) {
    return type.getClassName();
  }

  public static boolean isClassType(Type type) {
    return type.getRawClass() == Class.class;
  }

  public static java.lang.reflect.Type toReflectType(Type type) {
    return type.getRawClass() == null ? Object.class : type.getRawClass();
  }

  /** {@code Class.forName(String)}, the call that names a class by its string. */
  public static MethodRef classForName() {
    return MethodRef.of(Class.class, "forName", String.class);
  }

  /** Types whose values are compared with equals and written as literals. */
  public static boolean isDirectlyComparable(Type type) {
    return type.isValueType() || type.getRawClass() == BigDecimal.class
        || type.getRawClass() == BigInteger.class || type.getRawClass() == Class.class;
  }

  /**
   * Whether values of the named type are plain values (primitives, their boxes, strings), which
   * are compared by value and so not tracked as objects for sameness checks.
   */
  public static boolean isNullable(String typeName) {
    return Set.of("boolean", "byte", "char", "short", "int", "long", "float", "double",
        "java.lang.Boolean", "java.lang.Byte", "java.lang.Character", "java.lang.Short",
        "java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Double",
        "java.lang.String").contains(typeName);
  }

  /** Collection types to their interface: List, Set, Collection or Map, keeping type arguments. */
  public static Type normalize(Type type) {
    Class<?> c = type.getRawClass();
    for (Class<?> k : new Class<?>[] {java.util.List.class, java.util.Set.class,
        java.util.Map.class, java.util.Collection.class}) {
      if (c != null && c != k && k.isAssignableFrom(c)) {
        return Types.findSupertype(type, k).orElse(type);
      }
    }
    return type;
  }

  /** The type in which a value of the given type is written as a literal (boxes unboxed). */
  public static Type literalTypeOf(Type type) {
    Class<?> c = type.getRawClass();
    Class<?> prim = c == null ? null : Types.unboxed(c);
    return prim == null ? type : Type.of(prim);
  }

  /** The literal type of an array's elements. */
  public static Type elementLiteralType(Type type) {
    return literalTypeOf(type);
  }
}
