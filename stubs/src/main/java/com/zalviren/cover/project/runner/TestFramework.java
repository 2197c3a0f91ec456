// Stand-in for the maker's enum: the frameworks a test method can be run with.
package com.zalviren.cover.project.runner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.notification.Failure;

/**
 * The framework that runs a test method: plain reflection, JUnit 4 or the JUnit Platform.
 */
public enum TestFramework {
  /** A new instance of the class, then the method called by reflection; no rules or fixtures. */
  None {
    @Override
    public TestRunner getRunner(final ClassLoader classLoader) {
      return (testClass, methodName) -> {
        try {
          final Method method = testClass.getDeclaredMethod(methodName);
          method.setAccessible(true);
          method.invoke(testClass.getDeclaredConstructor().newInstance());
          return Collections.emptyList();
        } catch (InvocationTargetException e) {
          return Collections.singletonList(e.getCause());
        } catch (ReflectiveOperationException e) {
          return Collections.singletonList(e);
        }
      };
    }
  },
  /** JUnit 4: the method run through {@link JUnitCore}, with its rules and fixtures. */
  JUnit4 {
    @Override
    public TestRunner getRunner(final ClassLoader classLoader) {
      return (testClass, methodName) -> {
        final List<Throwable> failures = new ArrayList<>();
        for (Failure failure
            : new JUnitCore().run(Request.method(testClass, methodName)).getFailures()) {
          failures.add(failure.getException());
        }
        return failures;
      };
    }
  },
  /** JUnit 5: the method run through the JUnit Platform launcher and its engines. */
  JUnit5 {
    @Override
    public TestRunner getRunner(final ClassLoader classLoader) {
      return (testClass, methodName) -> {
        final Thread thread = Thread.currentThread();
        final ClassLoader previous = thread.getContextClassLoader();
        // The launcher finds its engines through the context class loader.
        thread.setContextClassLoader(classLoader);
        try {
          final SummaryGeneratingListener listener = new SummaryGeneratingListener();
          final Launcher launcher = LauncherFactory.create();
          launcher.execute(LauncherDiscoveryRequestBuilder.request()
              .selectors(DiscoverySelectors.selectMethod(testClass, methodName))
              .build(), listener);
          final List<Throwable> failures = new ArrayList<>();
          listener.getSummary().getFailures().forEach(f -> failures.add(f.getException()));
          return failures;
        } finally {
          thread.setContextClassLoader(previous);
        }
      };
    }
  };

  /**
   * A runner for test methods of classes loaded by the given class loader.
   */
  public abstract TestRunner getRunner(ClassLoader classLoader);
}
