// Stand-in for the maker's class: reflection helpers (also imported as ReflectUtils).
package com.zalviren.cover.commons.reflect;

import com.zalviren.tir.model.types.ref.MethodRef;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Reflection helpers: fields, methods, descriptors and class kinds.
 */
public final class ReflectionUtils {
  /** Packages of the tool itself; its classes are never observed. */
  private static final String INTERNAL_PACKAGE = "com.zalviren.";
  /** Packages of the Java platform. */
  private static final String[] STANDARD_PACKAGES = {"java.", "javax.", "jdk.", "sun.", "com.sun."};

  private ReflectionUtils() {}

  /**
   * @param type the class
   * @param contextName the name of the asking context (not used by this stand-in)
   * @param inherited whether fields of the superclasses are included
   * @return the declared fields, ordered by declaring class name and field name
   */
  public static SortedSet<Field> collectFields(
      final Class<?> type, final String contextName, final boolean inherited) {
    final SortedSet<Field> fields = new TreeSet<>(
        Comparator.comparing((Field f) -> f.getDeclaringClass().getName())
            .thenComparing(Field::getName));
    for (Class<?> c = type; c != null; c = inherited ? c.getSuperclass() : null) {
      for (Field field : FieldLister.getDeclaredFields(c)) {
        fields.add(field);
      }
    }
    return fields;
  }

  /**
   * @param classes classes whose declared fields are looked at
   * @param filter which fields to keep
   * @return references to the kept fields
   */
  public static List<FieldReference> collectFields(
      final Iterable<? extends Class<?>> classes, final Predicate<Field> filter) {
    final List<FieldReference> fields = new ArrayList<>();
    for (Class<?> type : classes) {
      for (Field field : FieldLister.getDeclaredFields(type)) {
        if (filter.test(field)) {
          fields.add(FieldLookup.describe(field));
        }
      }
    }
    return fields;
  }

  public static boolean isStatic(final Field field) {
    return Modifier.isStatic(field.getModifiers());
  }

  public static boolean isFinal(final Field field) {
    return Modifier.isFinal(field.getModifiers());
  }

  /**
   * @param className a binary class name
   * @return whether the class belongs to the tool itself
   */
  public static boolean isInternalClass(final String className) {
    return className.startsWith(INTERNAL_PACKAGE);
  }

  /**
   * @param className a binary class name
   * @return whether the class belongs to the Java platform
   */
  public static boolean isStandardClass(final String className) {
    for (String prefix : STANDARD_PACKAGES) {
      if (className.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param type the class to look in (and its supertypes)
   * @param name the method name
   * @param parameterTypes the parameter types
   * @return the method
   * @throws NoSuchMethodException if there is none
   */
  public static Method getMethod(
      final Class<?> type, final String name, final Class<?>[] parameterTypes)
      throws NoSuchMethodException {
    final Method method = MethodLookup.findMethod(type, name, parameterTypes);
    if (method == null) {
      throw new NoSuchMethodException(type.getName() + "." + name);
    }
    return method;
  }

  /**
   * @param type the class to look in (and its supertypes)
   * @param name the name of a method without parameters
   * @return the reference of that method
   */
  public static MethodRef getMethod(final Class<?> type, final String name) {
    return MethodLookup.find(type, name, new Class<?>[0]);
  }

  /**
   * @return the method, or null if the class and its supertypes have none
   */
  public static Method findMethod(
      final Class<?> type, final String name, final Class<?>[] parameterTypes) {
    return MethodLookup.findMethod(type, name, parameterTypes);
  }

  /**
   * @param field a field
   * @return the JVM descriptor of the field's type, e.g. {@code Ljava/lang/String;}
   */
  public static String getFieldDescriptor(final Field field) {
    return descriptor(field.getType());
  }

  /**
   * @param staticType the static type of an expression holding a value
   * @return whether the expression must be cast to be used as its value's class: true unless the
   *     static type is a final class (then the value's class is that class)
   */
  public static boolean needsCast(final Type staticType) {
    return !(staticType instanceof Class) || !Modifier.isFinal(((Class<?>) staticType).getModifiers());
  }

  static String descriptor(final Class<?> type) {
    if (type.isArray()) {
      return type.getName().replace('.', '/');
    }
    if (type.isPrimitive()) {
      return String.valueOf(primitiveCode(type));
    }
    return "L" + type.getName().replace('.', '/') + ";";
  }

  static String descriptor(final Method method) {
    final StringBuilder sb = new StringBuilder("(");
    for (Class<?> parameter : method.getParameterTypes()) {
      sb.append(descriptor(parameter));
    }
    return sb.append(')').append(descriptor(method.getReturnType())).toString();
  }

  private static char primitiveCode(final Class<?> type) {
    if (type == void.class) {
      return 'V';
    } else if (type == boolean.class) {
      return 'Z';
    } else if (type == long.class) {
      return 'J';
    }
    return Character.toUpperCase(type.getName().charAt(0));
  }
}
