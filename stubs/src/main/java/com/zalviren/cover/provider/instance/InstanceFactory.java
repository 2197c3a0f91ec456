// Stand-in for the maker's class: prepares calls whose arguments come from an ObjectProvider.
package com.zalviren.cover.provider.instance;

import com.zalviren.cover.provider.ObjectProvider;
import com.zalviren.cover.provider.ProviderRequest;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Makes {@link ProvidedInstance}s.
 */
public final class InstanceFactory {
  private InstanceFactory() {}

  /**
   * @param provider gives the argument values
   * @param runner the runner of the TIR the call goes into
   * @param method the method to call
   * @param request the request
   * @return the method with a provided value for each parameter, or empty if the method cannot
   *     be found, no instance is asked for, or the provider has no value for a parameter type
   */
  public static Optional<ProvidedInstance> provide(
      final ObjectProvider provider,
      final TirRunner runner,
      final MethodRef method,
      final ProviderRequest request) {
    final Method javaMethod = method.getJavaMethod();
    if (javaMethod == null || request.getCount() < 1) {
      return Optional.empty();
    }
    final List<Literal> arguments = new ArrayList<>();
    for (Class<?> parameterType : javaMethod.getParameterTypes()) {
      final Optional<Object> value = provider.provide(parameterType);
      if (!value.isPresent()) {
        return Optional.empty();
      }
      arguments.add(new Literal(Type.of(parameterType), value.get()));
    }
    return Optional.of(new ProvidedInstance(runner, method, arguments));
  }
}
