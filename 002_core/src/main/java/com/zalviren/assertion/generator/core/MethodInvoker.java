package com.zalviren.assertion.generator.core;

import com.zalviren.cover.invocation.caller.CallerContext;
import com.zalviren.tir.runtime.AccessRecorder;
import com.zalviren.tir.invoke.Invoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes methods reflectively while recording accesses, and reports the outcome as a value, a
 * thrown exception or a failure.
 */
public class MethodInvoker {

  /**
   * Invokes the method reflectively, passing the {@link AccessRecorder}, and wraps the outcome
   * as a value, an exception thrown by the method, or a failure of the invocation itself.
   */
  public static InvocationResult invoke(Method method, Object obj, Object[] args) {
    Object result;
    try {
      result = Invoker.invoke(method, method.getDeclaringClass(), new CallerContext(method.getDeclaringClass()), obj, args, null, AccessRecorder.INSTANCE, false, null);
    } catch (ThreadDeath | VirtualMachineError t) {
      throw t;
    } catch (InvocationTargetException e) {
      // Unwrap the exception thrown from the method call
      return new TargetExceptionResult(e.getCause());
    } catch (Throwable t) {
      // Something went wrong that was not caused by the method call
      return new FailureResult(t);
    }
    return new ValueResult(result);
  }

  /**
   * At most one getter returns non-null, depending on the outcome; a value result may itself hold
   * null.
   */
  public interface InvocationResult {
    default Object getValue() {
      return null;
    }

    default Throwable getTargetException() {
      return null;
    }

    default Throwable getFailure() {
      return null;
    }
  }
}
