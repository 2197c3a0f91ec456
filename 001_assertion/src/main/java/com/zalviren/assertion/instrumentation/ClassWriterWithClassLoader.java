/*
 * An ASM class writer that returns the given loader from getClassLoader, so frame computation
 * resolves common superclasses through that loader.
 */
package com.zalviren.assertion.instrumentation;

import org.objectweb.asm.ClassWriter;

/**
 * ClassWriter that contains a given classLoader.
 */
public class ClassWriterWithClassLoader extends ClassWriter {
  private ClassLoader classLoader = null;

  public ClassWriterWithClassLoader(final int flags, ClassLoader classLoader) {
    super(flags);
    this.classLoader = classLoader;
  }

  @Override
  protected ClassLoader getClassLoader() {
    return this.classLoader;
  }
}
