// Stand-in for the maker's TIR runner: the class loader and types the TIR is built and run with.
package com.zalviren.tir.model.runtime;

import com.zalviren.tir.Tir;
import com.zalviren.tir.types.Type;
import java.util.Map;
import java.util.Optional;

/** Where a TIR is built and run: its class loader and the TIR itself. */
public class TirRunner {
  private static final Map<String, Class<?>> PRIMITIVES = Map.of("boolean", boolean.class,
      "byte", byte.class, "char", char.class, "short", short.class, "int", int.class,
      "long", long.class, "float", float.class, "double", double.class, "void", void.class);

  private final ClassLoader classLoader;
  private final Object sandbox = new Object();
  private Tir tir;

  public TirRunner() {
    this(Thread.currentThread().getContextClassLoader());
  }

  public TirRunner(ClassLoader classLoader) {
    this.classLoader = classLoader == null ? TirRunner.class.getClassLoader() : classLoader;
  }

  public ClassLoader getClassLoader() {
    return classLoader;
  }

  /** The test instance the TIR runs in: none, the TIR is run on its own. */
  public Optional getInstance() {
    return Optional.empty();
  }

  /** The sandbox the TIR runs in. */
  public Object getSandbox() {
    return sandbox;
  }

  /** The TIR last made with this runner, or null. */
  public Tir getTir() {
    return tir;
  }

  public void attach(Tir tir) {
    this.tir = tir;
  }

  /** The root the TIR's statements are built under. */
  public Object root() {
    return this;
  }

  /** The type factory of this runner. */
  public TirRunner getTypeFactory() {
    return this;
  }

  /** The named type, or null when the class cannot be loaded. */
  public Type findType(String className) {
    Class<?> c = PRIMITIVES.get(className);
    if (c != null) {
      return Type.of(c);
    }
    try {
      return Type.of(Class.forName(className, false, classLoader));
    } catch (ClassNotFoundException | LinkageError e) {
      return null;
    }
  }

  /** The named type; known only by name when its class cannot be loaded. */
  public Type resolveType(String className) {
    Type type = findType(className);
    return type == null ? Type.named(className) : type;
  }

  public Type resolve(String className, Object context) {
    return resolveType(className);
  }
}
