// Stand-in for the maker's TIR type helpers.
package com.zalviren.tir.types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.TypeVariable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Static helpers on TIR types. */
public final class Types {
  public static final Type OBJECT = Type.OBJECT;
  public static final Type INT = Type.of(int.class);
  /** The element type used when a type argument is not known. */
  public static final Type DEFAULT_TYPE = Type.OBJECT;

  private static final Map<Class<?>, Class<?>> BOXES = new HashMap<>();

  static {
    BOXES.put(boolean.class, Boolean.class);
    BOXES.put(byte.class, Byte.class);
    BOXES.put(char.class, Character.class);
    BOXES.put(short.class, Short.class);
    BOXES.put(int.class, Integer.class);
    BOXES.put(long.class, Long.class);
    BOXES.put(float.class, Float.class);
    BOXES.put(double.class, Double.class);
    BOXES.put(void.class, Void.class);
  }

  private Types() {
  }

  public static Type of(Class<?> clazz) {
    return Type.of(clazz);
  }

  /** The primitive class of a box, or null. */
  static Class<?> unboxed(Class<?> box) {
    for (Map.Entry<Class<?>, Class<?>> e : BOXES.entrySet()) {
      if (e.getValue() == box && e.getKey() != void.class) {
        return e.getKey();
      }
    }
    return null;
  }

  static char primitiveCode(Class<?> c) {
    return c == boolean.class ? 'Z' : c == long.class ? 'J' : c == void.class ? 'V'
        : Character.toUpperCase(c.getName().charAt(0));
  }

  static boolean isImmutable(Class<?> c) {
    return c != null && (c == BigDecimal.class || c == BigInteger.class || c == UUID.class
        || c == Class.class || c.getName().startsWith("java.time."));
  }

  public static boolean isPrimitive(Type type) {
    return type.isPrimitive();
  }

  /** The box of a primitive type; other types unchanged. */
  public static Type boxedType(Type type) {
    Class<?> box = type.getRawClass() == null ? null : BOXES.get(type.getRawClass());
    return box == null ? type : Type.of(box);
  }

  public static Type erasure(Type type) {
    return type.erased();
  }

  public static Class<?> rawClassOf(Type type) {
    return type.getRawClass();
  }

  public static Object rawType(Type type) {
    return type.getRawClass();
  }

  /** Types whose values are equal only as the same constant: values, enums, classes. */
  public static boolean isFixed(Type type) {
    return type.isValueType() || type.getRawClass() == Class.class;
  }

  /** Types no argument is captured for: void, and lambdas. */
  public static boolean isIgnoredType(Type type) {
    return type.isVoid() || type.isFunctionType();
  }

  /** Types the runner cannot name: not loaded. */
  public static boolean isUnsupportedType(Type type) {
    return type.getRawClass() == null;
  }

  /** Types written as one literal or one constructor call of a literal. */
  public static boolean isSimpleType(Type type) {
    Class<?> c = type.getRawClass();
    return c != null && (type.isValue() || c == BigDecimal.class || c == BigInteger.class);
  }

  /** Types the rules can look into: the program's own classes, collections, maps and dates. */
  public static boolean isKnownObservable(Type type) {
    Class<?> c = type.getRawClass();
    if (c == null || c.isPrimitive()) {
      return false;
    }
    String name = c.getName();
    boolean jdk = name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("sun.")
        || name.startsWith("jdk.");
    return !jdk || Collection.class.isAssignableFrom(c) || Map.class.isAssignableFrom(c)
        || c == Optional.class || Date.class.isAssignableFrom(c) || isImmutable(c);
  }

  /**
   * The given supertype of a type with its type arguments resolved from the type's own, or
   * empty when the type does not extend it.
   */
  public static Optional<Type> findSupertype(Type type, Class<?> superclass) {
    Class<?> raw = type.getRawClass();
    if (raw == null || !superclass.isAssignableFrom(raw)) {
      return Optional.empty();
    }
    if (raw == superclass) {
      return Optional.of(type);
    }
    Map<TypeVariable<?>, Type> bindings = new HashMap<>();
    TypeVariable<?>[] vars = raw.getTypeParameters();
    Type[] args = type.getTypeArguments();
    for (int i = 0; i < vars.length && i < args.length; i++) {
      bindings.put(vars[i], args[i]);
    }
    java.lang.reflect.Type found = search(raw, superclass, bindings);
    return Optional.of(found == null ? Type.of(superclass) : resolve(found, bindings));
  }

  private static java.lang.reflect.Type search(Class<?> from, Class<?> target,
      Map<TypeVariable<?>, Type> bindings) {
    java.lang.reflect.Type[] supers = from.getGenericInterfaces();
    java.lang.reflect.Type[] all = Arrays.copyOf(supers, supers.length + 1);
    all[supers.length] = from.getGenericSuperclass();
    for (java.lang.reflect.Type s : all) {
      if (s == null) {
        continue;
      }
      Class<?> sRaw = s instanceof ParameterizedType
          ? (Class<?>) ((ParameterizedType) s).getRawType() : (Class<?>) s;
      if (!target.isAssignableFrom(sRaw)) {
        continue;
      }
      if (sRaw == target) {
        return s;
      }
      if (s instanceof ParameterizedType) {
        TypeVariable<?>[] vars = sRaw.getTypeParameters();
        java.lang.reflect.Type[] actual = ((ParameterizedType) s).getActualTypeArguments();
        Map<TypeVariable<?>, Type> inner = new HashMap<>();
        for (int i = 0; i < vars.length; i++) {
          inner.put(vars[i], resolve(actual[i], bindings));
        }
        bindings.putAll(inner);
      }
      return search(sRaw, target, bindings);
    }
    return null;
  }

  private static Type resolve(java.lang.reflect.Type t, Map<TypeVariable<?>, Type> bindings) {
    if (t instanceof TypeVariable && bindings.containsKey(t)) {
      return bindings.get(t);
    }
    if (t instanceof ParameterizedType) {
      ParameterizedType p = (ParameterizedType) t;
      return Type.parameterized((Class<?>) p.getRawType(),
          Arrays.stream(p.getActualTypeArguments()).map(a -> resolve(a, bindings)).toArray(Type[]::new));
    }
    return Type.ofReflected(t);
  }

  /**
   * A type written in a member of the given class, its type variables bound as in the receiver
   * type, e.g. {@code Set<K>} of {@code Map.keySet()} in {@code Map<String, Integer>}.
   */
  public static Type resolveIn(Type receiver, Class<?> declaringClass, java.lang.reflect.Type written) {
    return resolveIn(receiver, declaringClass, written, new HashMap<>());
  }

  /** As {@link #resolveIn(Type, Class, java.lang.reflect.Type)}, with bindings of further variables. */
  public static Type resolveIn(Type receiver, Class<?> declaringClass, java.lang.reflect.Type written,
      Map<TypeVariable<?>, Type> bound) {
    Map<TypeVariable<?>, Type> bindings = new HashMap<>(bound);
    Optional<Type> sup = findSupertype(receiver, declaringClass);
    TypeVariable<?>[] vars = declaringClass.getTypeParameters();
    for (int i = 0; sup.isPresent() && i < vars.length && i < sup.get().getTypeArguments().length; i++) {
      bindings.put(vars[i], sup.get().getTypeArguments()[i]);
    }
    return resolve(written, bindings);
  }
}
