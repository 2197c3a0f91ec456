// Stand-in for the maker's TIR type model: a raw class with its type arguments.
package com.zalviren.tir.types;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A TIR type: a raw class (absent for a type that is not loaded or for "no type") and its type
 * arguments. One class stands for every type view the rules use; the view getters return this.
 */
public class Type {
  /** {@code java.lang.Object}. */
  public static final Type OBJECT = new Type(Object.class);
  /** A type that is not known more closely than {@code Object}. */
  public static final Type UNKNOWN = OBJECT;
  /** No type at all, e.g. a missing type argument. */
  public static final Type NONE = new Type(null, "<none>", new Type[0]);

  private final Class<?> rawClass;
  private final String className;
  private final Type[] arguments;

  public Type(Class<?> rawClass) {
    this(rawClass, new Type[0]);
  }

  public Type(Class<?> rawClass, Type... arguments) {
    this(rawClass, rawClass == null ? "<none>" : rawClass.getName(), arguments);
  }

  private Type(Class<?> rawClass, String className, Type[] arguments) {
    this.rawClass = rawClass;
    this.className = className;
    this.arguments = arguments == null ? new Type[0] : arguments.clone();
  }

  /** A type known only by name (its class could not be loaded). */
  public static Type named(String className) {
    return new Type(null, className, new Type[0]);
  }

  public static Type of(Class<?> clazz) {
    return new Type(clazz);
  }

  public static Type of(Type type) {
    return type;
  }

  /** A type whose arguments are the given types; it has no raw class of its own. */
  public static Type of(List<?> arguments) {
    return new Type(null, "<arguments>",
        arguments.stream().filter(Type.class::isInstance).map(Type.class::cast).toArray(Type[]::new));
  }

  public static Type forClass(Class<?> clazz) {
    return of(clazz);
  }

  public static Type forType(Type type) {
    return type;
  }

  public static Type ofArgument(Type argument) {
    return argument;
  }

  public static Type parameterized(Class<?> clazz, Type... arguments) {
    return new Type(clazz, arguments);
  }

  /** The TIR type of a reflected (possibly generic) type. */
  public static Type ofReflected(java.lang.reflect.Type type) {
    if (type instanceof Class) {
      return of((Class<?>) type);
    }
    if (type instanceof ParameterizedType) {
      ParameterizedType p = (ParameterizedType) type;
      return new Type((Class<?>) p.getRawType(),
          Arrays.stream(p.getActualTypeArguments()).map(Type::ofReflected).toArray(Type[]::new));
    }
    if (type instanceof WildcardType) {
      return ofReflected(((WildcardType) type).getUpperBounds()[0]);
    }
    if (type instanceof TypeVariable) {
      java.lang.reflect.Type[] bounds = ((TypeVariable<?>) type).getBounds();
      return bounds.length == 0 ? OBJECT : ofReflected(bounds[0]);
    }
    return OBJECT;
  }

  public Class<?> getRawClass() {
    return rawClass;
  }

  public Class<?> getJavaClass() {
    return rawClass;
  }

  public Class<?> toClass() {
    return rawClass;
  }

  public Optional<Class> getRuntimeClass() {
    return Optional.ofNullable(rawClass);
  }

  public String getClassName() {
    return className;
  }

  public String getTypeName() {
    return toString();
  }

  /** The JVM descriptor of the raw class, e.g. {@code Ljava/lang/String;}. */
  public String getTypeDescriptor() {
    if (rawClass == null) {
      return "L" + className.replace('.', '/') + ";";
    }
    return descriptorOf(rawClass);
  }

  static String descriptorOf(Class<?> c) {
    if (c.isArray()) {
      return c.getName().replace('.', '/');
    }
    if (c.isPrimitive()) {
      return String.valueOf(Types.primitiveCode(c));
    }
    return "L" + c.getName().replace('.', '/') + ";";
  }

  public TypeDescriptor descriptor() {
    return new TypeDescriptor(0, false);
  }

  public Type[] getTypeArguments() {
    return arguments.clone();
  }

  public Type[] getTypeArgs() {
    return getTypeArguments();
  }

  public Type[] getArguments() {
    return getTypeArguments();
  }

  public boolean hasTypeArguments() {
    return arguments.length > 0;
  }

  public boolean isParameterized() {
    return hasTypeArguments();
  }

  /** The generic view of this type; its {@link #getArguments()} are the type arguments. */
  public Type getGenerics() {
    return this;
  }

  public Type getType() {
    return this;
  }

  public Type getTypeInfo() {
    return this;
  }

  public Type getRawType() {
    return this;
  }

  public Type toGeneric() {
    return this;
  }

  public Type toJavaType() {
    return this;
  }

  public Type getReflectedType() {
    return this;
  }

  public Type getErasure() {
    return erased();
  }

  public Type erased() {
    return arguments.length == 0 ? this : new Type(rawClass, className, new Type[0]);
  }

  public Type getComponentType() {
    return rawClass != null && rawClass.isArray() ? of(rawClass.getComponentType()) : null;
  }

  /** The declared type of the named field of this type or a superclass, or null. */
  public Type getFieldType(String name) {
    for (Class<?> c = rawClass; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        return ofReflected(f.getGenericType());
      } catch (NoSuchFieldException | LinkageError e) {
        // look in the superclass
      }
    }
    return null;
  }

  /** The given supertype of this type, or null when this type does not extend it. */
  public Type getSupertype(Class<?> superclass) {
    return Types.findSupertype(this, superclass).orElse(null);
  }

  /** The type of the given class as seen from this one (its type arguments where it is this type's). */
  public Type lookup(Class<?> clazz) {
    return rawClass == clazz ? this : Type.of(clazz);
  }

  public boolean matches(Predicate<Class> predicate) {
    return rawClass != null && predicate.test(rawClass);
  }

  public boolean matchesClass(Predicate<Class> predicate) {
    return matches(predicate);
  }

  /** Whether the raw class or one of the type arguments matches. */
  public boolean anyMatch(Predicate<Class> predicate) {
    return matches(predicate) || Arrays.stream(arguments).anyMatch(a -> a.anyMatch(predicate));
  }

  public boolean isArray() {
    return rawClass != null && rawClass.isArray();
  }

  public boolean isPrimitive() {
    return rawClass != null && rawClass.isPrimitive();
  }

  public boolean isVoid() {
    return rawClass == void.class || rawClass == Void.class;
  }

  public boolean isBoxed() {
    return rawClass != null && Types.unboxed(rawClass) != null;
  }

  public boolean isBoxedPrimitive() {
    return isBoxed();
  }

  public boolean isString() {
    return rawClass == String.class;
  }

  public boolean isEnum() {
    return rawClass != null && rawClass.isEnum();
  }

  public boolean isAnonymous() {
    return rawClass != null && rawClass.isAnonymousClass();
  }

  public boolean isFunctionType() {
    return rawClass != null && (rawClass.isSynthetic() || rawClass.getName().contains("$$Lambda"));
  }

  /** Types here are always resolved to a class or its bound. */
  public boolean isTypeVariable() {
    return false;
  }

  /** Primitives, boxes and strings: values written as literals. */
  public boolean isValue() {
    return isPrimitive() || isBoxed() || isString();
  }

  public boolean isValueType() {
    return isValue() || isEnum();
  }

  /** Values whose state cannot change once made. */
  public boolean isImmutableValue() {
    return isValueType() || Types.isImmutable(rawClass);
  }

  /** Whether this is the missing type ({@link #NONE}). */
  public boolean isNull() {
    return rawClass == null && "<none>".equals(className);
  }

  /** Whether this type argument is fixed by a constant rather than a class (never here). */
  public boolean isConstant() {
    return false;
  }

  /** The name to write in Java source, e.g. {@code java.util.List<java.lang.String>}. */
  public String toSourceName() {
    String base = rawClass == null ? className : rawClass.getCanonicalName();
    if (base == null) {
      base = rawClass.getName().replace('$', '.');
    }
    if (arguments.length == 0 || rawClass == null) {
      return base;
    }
    return base + Arrays.stream(arguments).map(Type::toSourceName).collect(Collectors.joining(", ", "<", ">"));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Type)) {
      return false;
    }
    Type other = (Type) o;
    return className.equals(other.className) && Objects.equals(rawClass, other.rawClass)
        && Arrays.equals(arguments, other.arguments);
  }

  @Override
  public int hashCode() {
    return className.hashCode() * 31 + Arrays.hashCode(arguments);
  }

  @Override
  public String toString() {
    return toSourceName();
  }
}
