/*
 * Wraps an object so that hashing and equality go through its own hashCode and equals, found with
 * MethodLookup and called through Invoker. Two wrappers of the same reference, including two
 * nulls, are equal, and arrays are equal only by reference. A reflective failure makes hashCode
 * return -1 and equals return false.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.cover.commons.reflect.MethodLookup;
import com.zalviren.tir.invoke.Invoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Wrapper class implementing <code>equals()</code> and <code>hashCode()</code> via reflection. */
public class ReflectiveWrapper {
  private Object wrapped;

  public ReflectiveWrapper(Object object) {
    this.wrapped = object;
  }

  @Override
  public int hashCode() {
    try {
      // Wrappers of null are equal, so they share one hash code.
      if (wrapped == null) {
        return 0;
      }
      Method hashCodeMethod = MethodLookup.findMethod(wrapped.getClass(), "hashCode");
      Object result =
          Invoker.invoke(hashCodeMethod, wrapped.getClass(), null, wrapped, new Object[] {}, null, null, false, null);
      assert result instanceof Integer : "hashCode should return an integer";
      return (Integer) result;
    } catch (InvocationTargetException | IllegalAccessException | InstantiationException e) {
      return -1;
    }
  }

  @Override
  public boolean equals(Object obj) {
    try {
      // The exact class check means an instance of a subclass never equals a ReflectiveWrapper.
      if (obj == null || obj.getClass() != ReflectiveWrapper.class) {
        return false;
      }
      ReflectiveWrapper wrapper = (ReflectiveWrapper) obj;
      if (wrapped == wrapper.wrapped) {
        return true;
      }
      // Object.equals on an array compares identity, which the check above already covers, so no
      // reflective call is made.
      if (wrapped == null || wrapped.getClass().isArray()) {
        return false;
      }
      Method equalsMethod = MethodLookup.findMethod(wrapped.getClass(), "equals", Object.class);
      Object result =
          Invoker.invoke(equalsMethod, wrapped.getClass(), null, wrapped, new Object[] {wrapper.wrapped}, null, null, false, null);
      assert result instanceof Boolean : "equals should return a boolean";
      return (boolean) result;
    } catch (InvocationTargetException | IllegalAccessException | InstantiationException e) {
      return false;
    }
  }
}
