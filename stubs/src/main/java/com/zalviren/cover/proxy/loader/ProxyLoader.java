// Stand-in for the maker's class: reaches a library of the code under test through interfaces.
package com.zalviren.cover.proxy.loader;

import com.zalviren.cover.config.loading.LoadingOptions;
import com.zalviren.fuzztest.shared.proxy.reactor.ReactorFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Optional;

/**
 * Lets the tool call a library that only the code under test's class loader sees. The tool holds
 * proxy interfaces named like the library's classes; a factory interface's methods take an object
 * of the library and return it behind the proxy interface of its return type (or null if the
 * object is not of that library class). Calls on a proxy go to the library method of the same
 * name and parameter types.
 */
public final class ProxyLoader {
  /** The libraries that can be reached. */
  public enum ProxyType {
    ReactorFactory(ReactorFactory.class, "reactor.core.publisher");

    private final Class<?> factoryInterface;
    private final String libraryPackage;

    ProxyType(final Class<?> factoryInterface, final String libraryPackage) {
      this.factoryInterface = factoryInterface;
      this.libraryPackage = libraryPackage;
    }
  }

  private final ClassLoader classLoader;

  private ProxyLoader(final ClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  /**
   * @param classLoader the class loader of the code under test
   * @param options loading options
   * @return a loader of proxies into that class loader
   */
  public static ProxyLoader create(final ClassLoader classLoader, final LoadingOptions options) {
    return new ProxyLoader(classLoader);
  }

  /**
   * @param type the library
   * @return its factory, or empty if the class loader does not see the library
   */
  public Optional<?> load(final ProxyType type) {
    final Class<?> factory = type.factoryInterface;
    for (Method make : factory.getMethods()) {
      if (libraryClass(type, make.getReturnType()) == null) {
        return Optional.empty();
      }
    }
    return Optional.of(proxy(factory, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        // The factory holds nothing: it is equal only to itself.
        switch (method.getName()) {
          case "equals":
            return proxy == args[0];
          case "hashCode":
            return System.identityHashCode(proxy);
          default:
            return factory.getSimpleName() + " of " + classLoader;
        }
      }
      final Class<?> library = libraryClass(type, method.getReturnType());
      final Object value = args == null ? null : args[0];
      return library.isInstance(value) ? delegate(type, method.getReturnType(), value) : null;
    }));
  }

  private Class<?> libraryClass(final ProxyType type, final Class<?> proxyInterface) {
    try {
      return Class.forName(
          type.libraryPackage + "." + proxyInterface.getSimpleName(), false, classLoader);
    } catch (ClassNotFoundException | LinkageError e) {
      return null;
    }
  }

  private Object delegate(final ProxyType type, final Class<?> proxyInterface, final Object target) {
    // Looked up on the public library class: the target's own class may not be accessible.
    final Class<?> library = libraryClass(type, proxyInterface);
    return proxy(proxyInterface, (proxy, method, args) -> {
      final Method libraryMethod = library.getMethod(method.getName(), method.getParameterTypes());
      final Object result;
      try {
        result = libraryMethod.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      final Class<?> returned = method.getReturnType();
      final boolean isProxied = returned.isInterface()
          && returned.getPackage() == proxyInterface.getPackage()
          && libraryClass(type, returned) != null;
      return isProxied && result != null ? delegate(type, returned, result) : result;
    });
  }

  private static Object proxy(final Class<?> proxyInterface, final InvocationHandler handler) {
    return Proxy.newProxyInstance(
        proxyInterface.getClassLoader(), new Class<?>[] {proxyInterface}, handler);
  }
}
