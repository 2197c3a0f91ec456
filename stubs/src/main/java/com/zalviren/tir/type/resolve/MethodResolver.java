// Stand-in for the maker's TIR method resolver.
package com.zalviren.tir.type.resolve;

import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Finds the member a call on a given receiver type resolves to. */
public final class MethodResolver {
  public MethodResolver(ClassLoader classLoader, TirRunner typeFactory, Object typeInfo) {
  }

  /** The given method as called on a receiver of the given type. */
  public MethodRef resolve(Type receiverType, Method method, Type[] typeArguments) {
    return MethodRef.of(method);
  }

  /**
   * The method of that name on the receiver type whose parameters take the argument types,
   * falling back to the given reference.
   */
  public static MethodRef resolve(ClassLoader loader, Type receiverType, MethodRef method, Type[] argumentTypes) {
    Class<?> owner = receiverType.getRawClass();
    if (owner == null || method.getMember() == null || method.isConstructor()) {
      return method;
    }
    List<Class<?>> params = Arrays.stream(method.getMember().getParameterTypes()).collect(Collectors.toList());
    try {
      return MethodRef.of(owner.getMethod(method.getName(), params.toArray(new Class<?>[0])));
    } catch (NoSuchMethodException e) {
      return method;
    }
  }

  public static MethodRef resolve(MethodRef method) {
    return method;
  }
}
