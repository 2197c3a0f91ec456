// Stand-in for the maker's TIR method reference: a method or constructor of a TIR type.
package com.zalviren.tir.model.types.ref;

import com.zalviren.tir.types.Type;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A method or constructor ({@code <init>}) of a TIR type, named by owner, name and parameter
 * types. When the parameter types are not known, the member is found by name and argument count.
 */
public final class MethodRef {
  public static final String CONSTRUCTOR = "<init>";

  private final Type owner;
  private final String name;
  private final List<Type> parameterTypes;
  private final int arity;
  private final List<Type> typeArguments = new ArrayList<>();
  private Executable member;

  private MethodRef(Type owner, String name, List<Type> parameterTypes, int arity, Executable member) {
    this.owner = owner;
    this.name = name;
    this.parameterTypes = parameterTypes;
    this.arity = arity;
    this.member = member;
  }

  public static MethodRef of(Method method) {
    return new MethodRef(Type.of(method.getDeclaringClass()), method.getName(),
        typesOf(method.getParameterTypes()), method.getParameterCount(), method);
  }

  /** The method as a member of the given receiver type. */
  public static MethodRef of(Type receiverType, Method method, Type[] typeArguments) {
    return of(method);
  }

  /** The method of the class with that name and no parameters, else the one with fewest. */
  public static MethodRef of(Class<?> owner, String name) {
    return new MethodRef(Type.of(owner), name, null, 0, null);
  }

  public static MethodRef of(Class<?> owner, String name, Class<?>... parameterTypes) {
    return new MethodRef(Type.of(owner), name, typesOf(parameterTypes), parameterTypes.length, null);
  }

  /**
   * A method of the owner type with the given parameter types and the type arguments of a generic
   * method, in the order of its type parameters (entries that are no types count as unknown).
   */
  public static MethodRef of(Type owner, String name, List<?> parameterTypes, List<?> typeArguments) {
    List<Type> params = parameterTypes.stream().filter(Type.class::isInstance).map(Type.class::cast)
        .collect(Collectors.toList());
    boolean known = params.size() == parameterTypes.size();
    MethodRef ref = new MethodRef(owner, name, known ? params : null, parameterTypes.size(), null);
    for (Object t : typeArguments) {
      ref.typeArguments.add(t instanceof Type && ((Type) t).getRawClass() != null ? (Type) t : Type.OBJECT);
    }
    return ref;
  }

  /** The type arguments given for the method's own type parameters. */
  public List<Type> getTypeArguments() {
    return typeArguments;
  }

  public static MethodRef create(Type owner, String name, List<?> parameterTypes, List<?> typeArguments) {
    return of(owner, name, parameterTypes, typeArguments);
  }

  /**
   * A method of the owner type named by a JVM descriptor; the member is looked up by its
   * parameter part, so a slip in the return part does not matter.
   */
  public static MethodRef fromDescriptor(Type owner, String name, String descriptor, ClassLoader loader) {
    List<Type> params = parseParameters(descriptor, loader);
    return new MethodRef(owner, name, params, params == null ? -1 : params.size(), null);
  }

  public static MethodRef forSignature(MethodRef signature) {
    return signature;
  }

  private static List<Type> typesOf(Class<?>[] classes) {
    return Arrays.stream(classes).map(Type::of).collect(Collectors.toList());
  }

  private static List<Type> parseParameters(String descriptor, ClassLoader loader) {
    if (descriptor == null || !descriptor.startsWith("(") || descriptor.indexOf(')') < 0) {
      return null;
    }
    String params = descriptor.substring(1, descriptor.indexOf(')'));
    List<Type> result = new ArrayList<>();
    int i = 0;
    try {
      while (i < params.length()) {
        int start = i;
        while (params.charAt(i) == '[') {
          i++;
        }
        if (params.charAt(i) == 'L') {
          i = params.indexOf(';', i);
        }
        i++;
        result.add(Type.of(classOf(params.substring(start, i), loader)));
      }
    } catch (ClassNotFoundException | RuntimeException e) {
      return null;
    }
    return result;
  }

  private static Class<?> classOf(String d, ClassLoader loader) throws ClassNotFoundException {
    switch (d.charAt(0)) {
      case 'Z': return boolean.class;
      case 'B': return byte.class;
      case 'C': return char.class;
      case 'S': return short.class;
      case 'I': return int.class;
      case 'J': return long.class;
      case 'F': return float.class;
      case 'D': return double.class;
      case 'L': return Class.forName(d.substring(1, d.length() - 1).replace('/', '.'), false, loader);
      default: return Class.forName(d.replace('/', '.'), false, loader);
    }
  }

  /** The reflected method or constructor, or null when it cannot be found. */
  public Executable getMember() {
    if (member == null && owner.getRawClass() != null) {
      try {
        member = lookup(owner.getRawClass());
      } catch (LinkageError e) {
        // a class the owner's members name is missing: the member cannot be found
      }
    }
    return member;
  }

  private Executable lookup(Class<?> c) {
    List<Executable> candidates = new ArrayList<>();
    if (isConstructor()) {
      candidates.addAll(Arrays.asList(c.getDeclaredConstructors()));
    } else {
      candidates.addAll(Arrays.asList(c.getMethods()));
      for (Class<?> k = c; k != null; k = k.getSuperclass()) {
        candidates.addAll(Arrays.asList(k.getDeclaredMethods()));
      }
      if (c.isInterface()) {
        candidates.addAll(Arrays.asList(Object.class.getMethods()));
      }
    }
    Executable best = null;
    for (Executable e : candidates) {
      if (!isConstructor() && !e.getName().equals(name)) {
        continue;
      }
      if (parameterTypes != null) {
        if (Arrays.asList(e.getParameterTypes()).equals(
            parameterTypes.stream().map(Type::getRawClass).collect(Collectors.toList()))) {
          return e;
        }
      } else if ((arity < 0 || e.getParameterCount() == arity || best == null)
          && (best == null || e.getParameterCount() < best.getParameterCount()
              || e.getParameterCount() == arity)) {
        best = e;
      }
    }
    return best;
  }

  /**
   * The member in a form that can be called from here: the same method declared by a public
   * supertype when its own class is not accessible (e.g. a JDK-internal class), else the member
   * made accessible if the module system allows it.
   */
  public static Executable callable(Executable member) {
    if (member instanceof Method && !Modifier.isStatic(member.getModifiers())
        && !isPublicAll(member.getDeclaringClass())) {
      Method m = (Method) member;
      Method found = publicVersion(m.getDeclaringClass(), m.getName(), m.getParameterTypes());
      if (found != null) {
        return found;
      }
    }
    member.trySetAccessible();
    return member;
  }

  private static Method publicVersion(Class<?> c, String name, Class<?>[] params) {
    if (c == null) {
      return null;
    }
    if (isPublicAll(c)) {
      try {
        return c.getMethod(name, params);
      } catch (NoSuchMethodException e) {
        return null;
      }
    }
    for (Class<?> i : c.getInterfaces()) {
      Method m = publicVersion(i, name, params);
      if (m != null) {
        return m;
      }
    }
    return publicVersion(c.getSuperclass(), name, params);
  }

  private static boolean isPublicAll(Class<?> c) {
    for (Class<?> k = c; k != null; k = k.getEnclosingClass()) {
      if (!Modifier.isPublic(k.getModifiers())) {
        return false;
      }
    }
    return true;
  }

  public Method getJavaMethod() {
    Executable e = getMember();
    return e instanceof Method ? (Method) e : null;
  }

  /** The reflected member (for callers that cast it). */
  public Object resolve() {
    return getMember();
  }

  public MethodRef getSignature() {
    return this;
  }

  public String getName() {
    return name;
  }

  public String getMethodName() {
    return name;
  }

  public Type getDeclaringType() {
    return owner;
  }

  public String getDeclaringClassName() {
    return owner.getClassName();
  }

  public boolean isConstructor() {
    return CONSTRUCTOR.equals(name);
  }

  public boolean isStatic() {
    Executable e = getMember();
    return e != null && !isConstructor() && Modifier.isStatic(e.getModifiers());
  }

  public Type[] getParamTypes() {
    Executable e = getMember();
    if (e != null) {
      return Arrays.stream(e.getGenericParameterTypes()).map(Type::ofReflected).toArray(Type[]::new);
    }
    return parameterTypes == null ? new Type[0] : parameterTypes.toArray(new Type[0]);
  }

  public Type getReturnType() {
    Executable e = getMember();
    if (isConstructor()) {
      return owner;
    }
    return e instanceof Method ? Type.ofReflected(((Method) e).getGenericReturnType()) : Type.OBJECT;
  }

  public Type returnType() {
    return getReturnType();
  }

  /** The JVM descriptor of the member, e.g. {@code (I)Ljava/lang/Object;}. */
  public String getDescriptor() {
    StringBuilder sb = new StringBuilder("(");
    for (Type t : getParamTypes()) {
      sb.append(t.erased().getTypeDescriptor());
    }
    return sb.append(')').append(isConstructor() ? "V" : getReturnType().erased().getTypeDescriptor())
        .toString();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof MethodRef)) {
      return false;
    }
    MethodRef other = (MethodRef) o;
    Executable a = getMember();
    Executable b = other.getMember();
    if (a != null && b != null) {
      return a.equals(b);
    }
    return owner.equals(other.owner) && name.equals(other.name)
        && Objects.equals(parameterTypes, other.parameterTypes);
  }

  @Override
  public int hashCode() {
    return Objects.hash(owner.getClassName(), name);
  }

  @Override
  public String toString() {
    return owner.getClassName() + "." + name + getDescriptor();
  }
}
