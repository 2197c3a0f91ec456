// Stand-in for the maker's class: a URL class loader that defines intercepted bytes before its parent.
package com.zalviren.cover.instrumentation;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class loader over a growing list of class path entries. A class registered through
 * {@link #addInterceptingClass} is defined from the given bytes, before the parent or the class
 * path entries are asked for it.
 */
public class TransientClassLoader extends URLClassLoader {
  static {
    registerAsParallelCapable();
  }

  private final Map<String, byte[]> interceptedClasses = new ConcurrentHashMap<>();

  public TransientClassLoader(final ClassLoader parent) {
    super(new URL[0], parent);
  }

  @Override
  public void addURL(final URL url) {
    super.addURL(url);
  }

  /**
   * Registers the bytecode of a class under its binary name and loads it from those bytes.
   *
   * @param name binary name of the class, e.g. {@code a.b.C}
   * @param bytecode the class file to define
   * @param resolve whether to link the class at once
   * @return the class defined from the given bytes
   */
  public Class<?> addInterceptingClass(final String name, final byte[] bytecode,
      final boolean resolve) {
    interceptedClasses.put(name, bytecode);
    try {
      return loadClass(name, resolve);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("Could not define " + name, e);
    }
  }

  @Override
  protected Class<?> loadClass(final String name, final boolean resolve)
      throws ClassNotFoundException {
    final byte[] bytecode = interceptedClasses.get(name);
    if (bytecode == null) {
      return super.loadClass(name, resolve);
    }
    synchronized (getClassLoadingLock(name)) {
      Class<?> loaded = findLoadedClass(name);
      if (loaded == null) {
        loaded = defineClass(name, bytecode, 0, bytecode.length);
      }
      if (resolve) {
        resolveClass(loaded);
      }
      return loaded;
    }
  }
}
