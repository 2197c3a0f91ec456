// Stand-in for the maker's heuristics: values and methods whose results are not observed further.
package com.zalviren.cover.heuristics.rules;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.concurrent.ExecutorService;

/**
 * Rules that stop observation of values that hold no testable state of their own.
 */
public final class ObservationRules {
  /** Kinds of objects whose state is the runtime's, not the code under test's. */
  private static final Class<?>[] EXCLUDED_CLASSES = {
    Thread.class, ThreadGroup.class, ClassLoader.class, AccessibleObject.class,
    InputStream.class, OutputStream.class, Reader.class, Writer.class, ExecutorService.class
  };
  /** Results that are one-pass cursors: observing them would use them up. */
  private static final Class<?>[] CURSOR_CLASSES = {
    Iterator.class, Spliterator.class, Enumeration.class
  };

  private ObservationRules() {}

  /**
   * @param type a class
   * @return whether values of (or obtained from) this class are not observed
   */
  public static boolean isExcludedClass(final Class<?> type) {
    return isAnyOf(type, EXCLUDED_CLASSES);
  }

  /**
   * @param type the class declaring a getter
   * @return whether a getter of this class may return the enclosing object (a nested class)
   */
  public static boolean isSelfGetterCandidate(final Class<?> type) {
    return type.getEnclosingClass() != null;
  }

  /**
   * @param method a method whose result is observed
   * @return whether its result is not observed: the methods {@link Object} declares (their
   *     results depend on identity), {@code hashCode}, and methods returning cursors
   */
  public static boolean isExcludedMethod(final Method method) {
    return method.getDeclaringClass() == Object.class
        || (method.getName().equals("hashCode") && method.getParameterCount() == 0)
        || isAnyOf(method.getReturnType(), CURSOR_CLASSES);
  }

  private static boolean isAnyOf(final Class<?> type, final Class<?>[] supertypes) {
    for (Class<?> supertype : supertypes) {
      if (supertype.isAssignableFrom(type)) {
        return true;
      }
    }
    return false;
  }
}
