package com.zalviren.assertion.generator.core;

import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.cover.commons.reflect.MethodKey;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.access.FieldAccess;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.types.TypeUtils;
import com.zalviren.tir.types.Types;
import com.zalviren.usercode.UserCodeInformation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/** Helpers the rules share: finding observer methods and fields, reading values, building checks. */
public final class GeneratorUtils {
  /** Methods every object has; they are no observers of its state. */
  private static final Set<String> OBJECT_METHODS =
      Set.of("getClass", "hashCode", "toString", "equals", "clone", "notify", "notifyAll", "wait");

  private GeneratorUtils() {
  }

  /** Half of a budget, e.g. of elements checked at each end of a list. */
  public static int halve(int budget) {
    // Rounds down: a budget of 5 gives 2.
    return budget / 2;
  }

  /** How many elements are rendered at each end of an array of at most that many. */
  public static int computeEdgeCount(int maxRendered) {
    // Rounds down: 7 gives 3 at each end, 6 in all.
    return maxRendered / 2;
  }

  public static boolean hasSameName(Class<?> a, Class<?> b) {
    // Compares names, not Class objects, so the same class loaded by two class loaders counts as
    // the same.
    return a.getName().equals(b.getName());
  }

  /** Whether the class belongs to the sandbox the tests run in. */
  public static boolean isInSandboxPackage(Class<?> clazz) {
    return clazz.getName().startsWith("com.zalviren.cover.sandbox.");
  }

  /** Public methods without parameters of user code that return something, by key. */
  public static Map<MethodKey, Method> collectMethods(Type type, UserCodeInformation userCode, String name) {
    // Insertion order keeps the sorted order of publicMethods.
    Map<MethodKey, Method> result = new LinkedHashMap<>();
    for (Method m : publicMethods(type)) {
      if (m.getParameterCount() == 0 && isUserCode(m.getDeclaringClass(), userCode)) {
        result.put(MethodKey.forMethod(m), m);
      }
    }
    return result;
  }

  /**
   * Public methods of user code that return something and are not property getters, by name and
   * descriptor.
   */
  public static SortedMap<String, Method> collectObservers(Type type, UserCodeInformation userCode, String name) {
    // Keyed by name plus parameter types, for example "get[int]", so overloads stay apart and sort
    // by name.
    SortedMap<String, Method> result = new TreeMap<>();
    for (Method m : publicMethods(type)) {
      if (isUserCode(m.getDeclaringClass(), userCode) && propertyName(m) == null) {
        result.put(m.getName() + Arrays.toString(m.getParameterTypes()), m);
      }
    }
    return result;
  }

  /** The getters of the type ({@code getX()}, {@code isX()}), by property name. */
  public static SortedMap<String, Method> getProperties(Type type, Object typeInfo, ClassLoader loader) {
    SortedMap<String, Method> result = new TreeMap<>();
    for (Method m : publicMethods(type)) {
      String property = propertyName(m);
      if (property != null && m.getParameterCount() == 0) {
        // putIfAbsent keeps the first method for a property; methods come sorted by name, so getX
        // wins over isX.
        result.putIfAbsent(property, m);
      }
    }
    return result;
  }

  private static String propertyName(Method m) {
    String n = m.getName();
    if (m.getParameterCount() != 0) {
      return null;
    }
    // For example, getTotalCount gives totalCount; a bare "get" is no getter.
    if (n.startsWith("get") && n.length() > 3 && !n.equals("getClass")) {
      return Character.toLowerCase(n.charAt(3)) + n.substring(4);
    }
    // isX counts only for a boolean or Boolean result; for example, isEmpty gives empty.
    if (n.startsWith("is") && n.length() > 2
        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
      return Character.toLowerCase(n.charAt(2)) + n.substring(3);
    }
    return null;
  }

  private static List<Method> publicMethods(Type type) {
    List<Method> result = new ArrayList<>();
    Class<?> c = type.getRawClass();
    // A non-public class gives no methods at all, not even public inherited ones.
    if (c == null || !Modifier.isPublic(c.getModifiers())) {
      return result;
    }
    Method[] methods;
    try {
      // getMethods can fail when a class in a signature cannot be linked; the type then gives no
      // methods.
      methods = c.getMethods();
    } catch (LinkageError e) {
      return result;
    }
    for (Method m : methods) {
      // Only instance methods that return a value. Object's methods are matched by name, so any
      // overload named, for example, equals is dropped too.
      if (!Modifier.isStatic(m.getModifiers()) && m.getReturnType() != void.class && !m.isSynthetic()
          && !m.isBridge() && !OBJECT_METHODS.contains(m.getName())
          && Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
        result.add(m);
      }
    }
    // getMethods has no fixed order, so the result is sorted by name, then parameter types.
    result.sort(Comparator.comparing(Method::getName).thenComparing(m -> Arrays.toString(m.getParameterTypes())));
    return result;
  }

  private static boolean isUserCode(Class<?> c, UserCodeInformation userCode) {
    // Without user code information nothing counts as user code.
    return userCode != null && !userCode.findUserCodePrefixes(c.getName()).isEmpty();
  }

  /**
   * The fields a test can read on an object of the class: the public ones of the class and its
   * superclasses, the class's own first.
   */
  public static Iterable<Field> getFields(Class<?> clazz, ClassLoader loader) {
    List<Field> fields = new ArrayList<>();
    // Stops before Object. getDeclaredFields has no fixed order, hence the sort, and a superclass
    // field hidden by a subclass field is still listed.
    for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
      Arrays.stream(c.getDeclaredFields())
          .filter(f -> !f.isSynthetic() && Modifier.isPublic(f.getModifiers()))
          .sorted(Comparator.comparing(Field::getName)).forEach(fields::add);
    }
    return fields;
  }

  /**
   * Reads a field of an object.
   *
   * @throws AssertionGenerationException when it cannot be read
   */
  public static Object readField(Field field, Object target) {
    try {
      // setAccessible can throw for a field it may not open; that and every other read failure
      // become an AssertionGenerationException.
      field.setAccessible(true);
      return field.get(target);
    } catch (RuntimeException | IllegalAccessException e) {
      throw new AssertionGenerationException(e);
    }
  }

  public static Object getField(Field field, Object target) {
    return readField(field, target);
  }

  /**
   * Reads an element of an array.
   *
   * @throws AssertionGenerationException when it cannot be read
   */
  public static Object getArrayElement(Object array, int index) {
    try {
      // Array.get boxes primitive elements; a bad index or a non-array becomes an
      // AssertionGenerationException.
      return Array.get(array, index);
    } catch (RuntimeException e) {
      throw new AssertionGenerationException(e);
    }
  }

  /** Whether the two statements read the same place: the same statement, field or call. */
  public static boolean sameLocation(Statement a, Statement b) {
    if (a == b) {
      return true;
    }
    // Statements of different classes never match.
    if (a == null || b == null || a.getClass() != b.getClass()) {
      return false;
    }
    if (a instanceof FieldAccess) {
      FieldAccess fa = (FieldAccess) a;
      FieldAccess fb = (FieldAccess) b;
      // Fields match by name, by owner and, recursively, by target.
      return fa.getFieldName().equals(fb.getFieldName()) && fa.getOwner().equals(fb.getOwner())
          && sameLocation(fa.getTarget(), fb.getTarget());
    }
    if (a instanceof MethodCall) {
      MethodCall ca = (MethodCall) a;
      MethodCall cb = (MethodCall) b;
      // Calls match by method and then by each input in turn.
      if (!ca.getMethod().equals(cb.getMethod()) || ca.getInputs().size() != cb.getInputs().size()) {
        return false;
      }
      for (int i = 0; i < ca.getInputs().size(); i++) {
        if (!sameLocation(ca.getInputs().get(i), cb.getInputs().get(i))) {
          return false;
        }
      }
      return true;
    }
    if (a instanceof Literal) {
      return Objects.equals(((Literal) a).getValue(), ((Literal) b).getValue());
    }
    // Any other kind of statement matches only itself.
    return false;
  }

  /**
   * The return type of the named method of the type, its type variables bound as in the type.
   *
   * @throws IllegalArgumentException when the type has no such method
   */
  public static Type invokeMethod(Type type, String name, Class<?>[] parameterTypes) {
    Type result = getMethodReturnType(type, name, parameterTypes);
    if (result == null) {
      throw new IllegalArgumentException(type + " has no method " + name);
    }
    return result;
  }

  /** The return type of the named method of the type, or null when it has none. */
  public static Type getMethodReturnType(Type type, String name, Class<?>[] parameterTypes) {
    if (type.getRawClass() == null) {
      return null;
    }
    try {
      Method m = type.getRawClass().getMethod(name, parameterTypes);
      // Type variables are bound through the declaring class, so get on a List<String> gives
      // String.
      return Types.resolveIn(type, m.getDeclaringClass(), m.getGenericReturnType());
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  /** Checks that the target equals the value, written as a literal of the type. */
  public static void buildEqualityAssertion(TirBuilder builder, Object value, Type type, Statement target) {
    builder.assertEquals(literalOf(builder, value, type), target,
        "The actual value does not match the expectation.");
  }

  /** The literal of a map key (a primitive or immutable value, or its value observation). */
  public static Statement buildValueAssertion(TirBuilder builder, Object key, Type keyType) {
    // A ValueNode key stands for its recorded value.
    Object value = key instanceof ValueNode ? ((ValueNode) key).value : key;
    return literalOf(builder, value, keyType);
  }

  private static Literal literalOf(TirBuilder builder, Object value, Type type) {
    // Null has no class of its own, so the literal takes the expected type.
    if (value == null) {
      return builder.nullLiteral(type);
    }
    Type valueType = Type.of(value.getClass());
    // For a primitive or boxed expected type, the literal type comes from TypeUtils.literalTypeOf
    // applied to the value's class; otherwise it is the value's own class.
    Type literalType = type.isPrimitive() || type.isBoxed() ? TypeUtils.literalTypeOf(valueType) : valueType;
    return builder.literal(literalType, value);
  }
}
