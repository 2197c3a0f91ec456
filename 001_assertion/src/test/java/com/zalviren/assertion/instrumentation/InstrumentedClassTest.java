/*
 * Checks how a method of LocalVariablesFixture records its local variables once it is instrumented
 * after its last line and loaded in a new TransientClassLoader. The passing method is run under
 * every TestFramework and must record its locals, and the failing one must report its failure and
 * record nothing. It also checks that a method without a local variable table gives no variables.
 * Each run reads and clears the static LocalVariableRecorder results, so a run never sees records
 * left by the one before.
 */
package com.zalviren.assertion.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zalviren.assertion.utils.LineInVariableTable;
import com.zalviren.assertion.utils.VariableInfo;
import com.zalviren.cover.instrumentation.TransientClassLoader;
import com.zalviren.cover.project.runner.TestFramework;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javassist.bytecode.LineNumberAttribute;
import javassist.bytecode.LocalVariableAttribute;
import javassist.bytecode.MethodInfo;

import org.junit.Test;

/**
 * Instruments a method of the compiled {@link LocalVariablesFixture} as AssertionSuggester does,
 * runs it through each test framework and reads the recorded local variables.
 */
public class InstrumentedClassTest {
  private static final String CLASS_NAME = LocalVariablesFixture.class.getName();

  /** Instruments the method at its last line in a new loader and loads it there. */
  private static Class<?> instrument(final String method) throws Exception {
    // Looks up the fixture's class file under the root its own class was loaded from, so the
    // compiled bytes the build produced are the ones instrumented.
    final URL classesRoot =
        LocalVariablesFixture.class.getProtectionDomain().getCodeSource().getLocation();
    final File classFile =
        new File(new File(classesRoot.toURI()), CLASS_NAME.replace('.', '/') + ".class");
    final TransientClassLoader loader =
        new TransientClassLoader(ClassLoader.getSystemClassLoader());
    loader.addURL(classesRoot);
    final MethodInfo methodInfo = VariableInfo.methodInfo(CLASS_NAME, method, loader);
    final LineNumberAttribute lines = (LineNumberAttribute)
        methodInfo.getCodeAttribute().getAttribute(LineNumberAttribute.tag);
    // Uses the last entry of the line number table (tableLength() - 1), so every local the method
    // declares is already in scope.
    final LineInVariableTable line =
        LineInVariableTable.nextAfter(methodInfo, lines.lineNumber(lines.tableLength() - 1));
    final List<VariableInfo> variables = VariableInfo.localVariables(methodInfo, line);
    final Class<?> instrumented = InstrumentedClass.build(CLASS_NAME, classFile, method, line,
        variables.toArray(new VariableInfo[0]), loader).load(loader);
    // The class must come from the new loader and not from a parent, or the uninstrumented copy
    // would run.
    assertSame(loader, instrumented.getClassLoader());
    return instrumented;
  }

  @Test
  public void recordsLocalVariablesUnderEveryFramework() throws Exception {
    for (TestFramework framework : TestFramework.values()) {
      // Instruments anew for each framework, so each run gets its own loader and class.
      final Class<?> instrumented = instrument("passing");

      final List<Throwable> failures =
          framework.getRunner(instrumented.getClassLoader()).run(instrumented, "passing");

      assertEquals(framework.name(), Arrays.asList(), failures);
      // getResultsAndClear also empties the recorder, so the next framework starts with no
      // records; the expected map keys 1, 2 and 3 to 5, "ab3" and the list ["ab3", "c"].
      final Map<Integer, Object> records = LocalVariableRecorder.getResultsAndClear().getRecords();
      assertEquals(framework.name(),
          Map.of(1, 5, 2, "ab3", 3, Arrays.asList("ab3", "c")), records);
    }
  }

  @Test
  public void findsNoLocalVariablesWithoutALocalVariableTable() throws Exception {
    final MethodInfo methodInfo = VariableInfo.methodInfo(CLASS_NAME, "passing",
        new TransientClassLoader(ClassLoader.getSystemClassLoader()));
    // As javac compiles without -g: line numbers, but no local variable table.
    methodInfo.getCodeAttribute().getAttributes()
        .removeIf(attribute -> LocalVariableAttribute.tag.equals(attribute.getName()));
    // Without a local variable table no local can be found, so the list is empty.
    assertEquals(Arrays.asList(), VariableInfo.localVariables(methodInfo,
        LineInVariableTable.nextAfter(methodInfo, 16)));
  }

  @Test
  public void reportsTheFailureOfAFailingTestUnderEveryFramework() throws Exception {
    for (TestFramework framework : TestFramework.values()) {
      final Class<?> instrumented = instrument("failing");

      final List<Throwable> failures =
          framework.getRunner(instrumented.getClassLoader()).run(instrumented, "failing");

      assertEquals(framework.name(), 1, failures.size());
      // The failing assertion stops the method before its last line, so the instrumented recording
      // code never runs and the recorder holds null.
      assertEquals(framework.name(), "expected:<2> but was:<1>", failures.get(0).getMessage());
      assertNull(framework.name(), LocalVariableRecorder.getResultsAndClear());
    }
  }
}
