/*
 * Turns a config naming a method and a line into assertion suggestions. suggest builds a class
 * loader over both classpaths, reads the method's bytecode to find a local-variable table entry
 * for the line, opens the index (building it first when allowed and the stored one is unusable),
 * instruments the compiled class and runs the method through the framework's runner on a separate
 * thread with an optional timeout. Recorded variable values then go to AssertionGenerator along
 * with the index, while runner failures are returned as errors instead. The class loader and index
 * are closed in a finally block once analysis ends.
 */
package com.zalviren.assertion;

import com.zalviren.assertion.instrumentation.InstrumentedClass;
import com.zalviren.assertion.instrumentation.LocalVariableRecord;
import com.zalviren.assertion.instrumentation.LocalVariableRecorder;
import com.zalviren.assertion.utils.LineInVariableTable;
import com.zalviren.assertion.utils.VariableInfo;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.cover.instrumentation.TransientClassLoader;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.cover.project.ProjectClasspath;
import com.zalviren.cover.project.runner.TestRunner;
import com.zalviren.index.IndexBuilder;
import com.zalviren.index.IndexReader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Stream;

import javassist.bytecode.MethodInfo;

import lombok.SneakyThrows;

import org.slf4j.Logger;

/**
 * A class capable of finding assertion suggestions. Created with every given method under analysis.
 */
public class AssertionSuggester {
  private static final Logger logger = Loggers.getLogger(AssertionSuggester.class);

  @SneakyThrows
  private static TransientClassLoader createClassLoader(
      final Iterable<String> fullClasspath, final Iterable<String> applicationClassPaths) {
    try {
      TransientClassLoader classLoader =
          new TransientClassLoader(ClassLoader.getSystemClassLoader());
      for (final String classPath : fullClasspath) {
        classLoader.addURL(new File(classPath).toURI().toURL());
      }
      for (final String classPath : applicationClassPaths) {
        classLoader.addURL(new File(classPath).toURI().toURL());
      }
      return classLoader;
    } catch (Exception e) {
      throw new AnalysisException("Could not load class path.", e);
    }
  }

  /**
   * Runs the test on a fresh single-thread executor and returns a pair of the runner's failures
   * and the recorded variables. The recorder is read on the same worker thread right after the
   * run, and the context class loader is set there first so the test sees the instrumented
   * classes.
   */
  @SneakyThrows
  private static Pair runInstrumentedMethod(
      final String methodName, final Class<?> clazz, final TestRunner runner, final Duration timeout,
      final TransientClassLoader classLoader) {

    // Only checked when the JVM runs with assertions enabled.
    assert runner != null;

    ExecutorService executorService = Executors.newSingleThreadExecutor();

    final Pair<List<Throwable>, LocalVariableRecord> pair;
    try {
      final CompletableFuture<Pair> future = CompletableFuture
          .supplyAsync(
              () -> {
                Thread.currentThread().setContextClassLoader(classLoader);
                List<Throwable> junitFailures = runner.run(clazz, methodName);
                return new Pair(
                    junitFailures,
                    LocalVariableRecorder.getResultsAndClear());
              },
              executorService);
      // No other task follows, so the worker thread ends once this one has finished.
      executorService.shutdown();
      // A null timeout waits with no limit; suggest passes null when timeoutSeconds is zero or
      // negative.
      if (timeout != null) {
        pair = future.get(timeout.toMillis(), TimeUnit.MILLISECONDS);
      } else {
        pair = future.get();
      }
    } catch (TimeoutException timeoutException) {
      // Interrupts the worker so a hung test does not keep the executor thread alive.
      executorService.shutdownNow(); // Shutdown executor now that future has not returned.
      throw new AnalysisException("Runner timeout", timeoutException);
    } catch (Exception misc) {
      throw new AnalysisException("Runner thread failure", misc);
    }
    // No record with no failures is treated as results already taken from this thread; with
    // failures it only warns, and suggest then returns those failures.
    if (pair.second == null) {
      if (pair.first.isEmpty()) {
        throw new AnalysisException(
            "Results have already been retrieved for this thread. You can't call LocalVariableRecorder.getResultsAndClear() more than once per thread without re-computing values. ");
      } else {
        logger.warn("Attempt to run instrumented analysis failed before recording any variables");
      }
    }
    return pair;
  }

  /**
   * Needs a non-empty index path, or it throws IllegalArgumentException. When creation is allowed
   * and the directory is missing or fails validation, a fresh index is built and committed from
   * both classpaths before a reader is opened; an IOException from building or opening becomes
   * IllegalArgumentException.
   */
  @SneakyThrows
  private IndexReader openIndex(final AssertionConfig config) {
    final List<String> applicationClassPaths = config.getApplicationClasspath();
    final List<String> fullClasspath = config.getFullClasspath();

    try {
      if (config.getIndexDatabase().isEmpty()) {
        throw new IllegalArgumentException("---index-database must be specified");
      }
      final File indexDatabase = new File(config.getIndexDatabase());

      if (config.isCreateIndexIfNoneExists() && !isIndexValid(indexDatabase)) {
        // no usable index at the given location, so build one from the classpath
        try (IndexBuilder indexBuilder =
                 new IndexBuilder(
                     new ProjectClasspath(fullClasspath, applicationClassPaths),
                     indexDatabase)) {
          indexBuilder.build();
          indexBuilder.commit();
        }
      }

      return new IndexReader(indexDatabase);
    } catch (IOException ioException) {
      throw new IllegalArgumentException(
          "--index-database set to true but index could not be built: " + ioException.getMessage(),
          ioException);
    }
  }

  /**
   * Returns false for a missing directory or for any exception while opening, counting or
   * validating, so a store that fails the count probe also counts as invalid.
   */
  @SneakyThrows
  private static boolean isIndexValid(File indexDatabase) {
    if (!indexDatabase.exists()) {
      // cheap check that more often than not avoids creating expensive index reader.
      return false;
    }

    try (IndexReader indexReader = new IndexReader(indexDatabase)) {
      indexReader.getStore().count();
      return indexReader.isValid();
    } catch (Exception ignored) {
      // at any sort of failure, we assume index underneath is corrupt, and thus not valid
      return false;
    }
  }

  /**
   * Suggests assertion statements based on a given method and line number.
   *
   * @param config configuration containing all the information regarding the intended test
   *     information we wish to receive results on.
   * @return the assertion result containing suggestions for given line in given method, or
   *     otherwise the exceptions encountered when trying to generate such suggestions.
   */
  @SneakyThrows
  public final SuggestionResult suggest(final AssertionConfig config) {
    logger.info("Assertion config: {}", config);

    final TransientClassLoader classLoader =
        createClassLoader(config.getFullClasspath(), config.getApplicationClasspath());
    // Declared outside the try so the finally block can close it; it stays null if analysis fails
    // before openIndex.
    IndexReader index = null;
    try {
      final MethodInfo methodInfo = VariableInfo.methodInfo(
          config.getClassName(), config.getMethodName(), classLoader);

      // If the entry found has a line below the requested one, for example 38 for a request of 40,
      // the check below stops the analysis.
      final LineInVariableTable variableTable =
          LineInVariableTable.nextAfter(methodInfo, config.getLineNumber());

      final List<VariableInfo> variableInfos = VariableInfo.localVariables(
          methodInfo, variableTable);

      if (variableTable.lineNumber < config.getLineNumber()) {
        throw new AnalysisException(
            "Could not find local variables of method " + config.getMethodName());
      }

      index = openIndex(config);
      // Only the application classpath is searched for the compiled class.
      final File classFile = findClassFile(config.getClassName(), config.getApplicationClasspath());

      final Class<?> instrumentedClass;
      try {
        // The class is rebuilt from the class file on disk with recording added, then loaded into
        // the same loader the runner uses.
        instrumentedClass = InstrumentedClass.build(
                config.getClassName(),
                classFile,
                config.getMethodName(),
                variableTable,
                variableInfos.toArray(new VariableInfo[variableInfos.size()]),
                classLoader)
            .load(classLoader);
      } catch (Exception failToExecute) {
        throw new AnalysisException(
            "Unable to instrument [" + config.getMethodName() + "].", failToExecute);
      }

      // For example, the default of 3 seconds becomes a 3000 ms wait, while 0 leaves the timeout
      // null.
      Duration timeout = null;
      if (config.getTimeoutSeconds() > 0) {
        timeout = Duration.ofSeconds(config.getTimeoutSeconds());
      }

      final TestRunner runner =
          config.getTestFramework().getRunner(classLoader);

      final Pair<List<Throwable>, LocalVariableRecord> results =
          runInstrumentedMethod(
              config.getMethodName(),
              instrumentedClass,
              runner,
              timeout,
              classLoader);

      // if errors encountered, return the errors encountered.
      if (results.first != null && !results.first.isEmpty()) {
        // The result lists the marker "ASSERT_SUGGEST_JUNIT_FAILURE" first, then one string per
        // failure.
        SuggestionResult errorResult = new SuggestionResult();

        logger.info(
            "Cannot continue. TestRunner found "
                + results.first.size()
                + " JUnit failures in total.");
        results
            .first
            .forEach(throwable -> logger.info("JUnit failure details", throwable));

        errorResult.getErrors().add("ASSERT_SUGGEST_JUNIT_FAILURE");
        results.first.forEach(throwable -> errorResult.getErrors().add(throwable.fillInStackTrace().toString()));

        return errorResult;
      }
      if (results.second == null) {
        return new SuggestionResult();
      }

      final SuggestionResult suggestionResult = AssertionGenerator.generateAssertions(
              results.second.getRecords(), classLoader, variableInfos, index, config.getPackageName());

      // Drops every suggestion that contains the platform line separator.
      if (config.isOneLineOnly()) {
        /*
         * Remove assertions that, to properly make use of, need a setup of multiple lines of code
         * for setup.
         */
        suggestionResult.filterSuggestions(
            line -> !line.contains(System.lineSeparator()));
      }
      return suggestionResult;
    } finally {
      // Loader and index are closed in separate try blocks so a failure closing one still lets the
      // other close; failures are only logged, so they never replace the returned result or an
      // exception already thrown.
      try {
        classLoader.close();
      } catch (IOException ioException) {
        logger.info("Transient class loader failed to close.", ioException);
      }
      try {
        if (index != null) {
          index.close();
        }
      } catch (Exception exception) {
        logger.info("Index failed to close.", exception);
      }
    }
  }

  /**
   * Maps the class name to a relative path, so "a.b.C" becomes a/b/C.class under each entry, and
   * returns the first existing file in list order; only directory entries can match this way, and
   * none found throws AnalysisException.
   */
  @SneakyThrows
  private File findClassFile(final String className, List<String> classPaths) {
    final Stream<File> filesInClassPaths = classPaths
        .stream()
        .map(directory -> Paths.get(directory, className.replace(".", File.separator) + ".class"))
        .map(Path::toFile)
        .filter(File::exists);
    return filesInClassPaths
        .findFirst()
        .orElseThrow(
            () ->
                new AnalysisException(
                    "Class name "
                        + className
                        + " couldn't be found in ["
                        + classPaths.toString()
                        + "]."));
  }
}
