// Stand-in for the maker's reflective invoker.
package com.zalviren.tir.invoke;

import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.runtime.AccessRecorder;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Calls a method by reflection. */
public final class Invoker {
  private Invoker() {
  }

  /**
   * Calls the method on the target with the arguments (through a public supertype's declaration
   * when the method's class cannot be reached).
   *
   * @param method the method
   * @param declaringClass the class it is called through
   * @param caller the calling context (unused here)
   * @param target the receiver, null for a static method
   * @param args the arguments
   * @param state unused here
   * @param recorder the recorder of the accesses it makes, or null
   * @param isolated unused here
   * @param options unused here
   * @return what the method returns
   */
  public static Object invoke(Method method, Class<?> declaringClass, Object caller, Object target,
      Object[] args, Object state, AccessRecorder recorder, boolean isolated, Object options)
      throws InvocationTargetException, IllegalAccessException, InstantiationException {
    return ((Method) MethodRef.callable(method)).invoke(target, args);
  }
}
