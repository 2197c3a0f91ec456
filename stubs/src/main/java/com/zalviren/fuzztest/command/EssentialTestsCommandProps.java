// Stand-in for the maker's command: checks what it is given; the test-generation engine is not here.
package com.zalviren.fuzztest.command;

import com.zalviren.fuzztest.main.EssentialTestsCommandResult;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Properties of an essential-tests run for one method. {@link #run()} checks them: the method
 * is named as {@code package.Class.method}, every class path entry exists, and the class on that
 * class path declares the method. The engine that writes the tests is the maker's and is not part
 * of this stand-in, so a run succeeds when its input is usable and fails otherwise.
 */
public class EssentialTestsCommandProps {
  private static final Logger logger = LoggerFactory.getLogger(EssentialTestsCommandProps.class);

  public String methodName = "";
  public String logLevel = "";
  public String indexPath = "";
  public String configFile = "";
  public String reportFileName = "";
  public String outputDir = "";
  public long timeout;
  public String classPath = "";
  public int dFuzzCount;
  public List<String> mockPrefixes = new ArrayList<>();

  private FuzztestConfigBuilder config;

  /**
   * Sets the settings the run starts from.
   *
   * @return this command
   */
  public EssentialTestsCommandProps withConfig(final FuzztestConfigBuilder config) {
    this.config = config;
    return this;
  }

  /**
   * Runs the command on its properties.
   */
  public EssentialTestsCommandResult run() {
    final String problem = findProblem();
    if (problem != null) {
      logger.warn("Essential tests for [{}] failed: {}", methodName, problem);
      return EssentialTestsCommandResult.failure();
    }
    logger.info("Essential tests for [{}] accepted", methodName);
    return EssentialTestsCommandResult.success();
  }

  private String findProblem() {
    if (config == null) {
      return "no configuration given";
    }
    final int dot = methodName == null ? -1 : methodName.lastIndexOf('.');
    if (dot <= 0 || dot == methodName.length() - 1) {
      return "method name must be package.Class.method";
    }
    if (classPath == null || classPath.isEmpty()) {
      return "no class path given";
    }
    final List<URL> urls = new ArrayList<>();
    for (final String entry : classPath.split(File.pathSeparator)) {
      final File file = new File(entry);
      if (!file.exists()) {
        return "class path entry " + entry + " does not exist";
      }
      try {
        urls.add(file.toURI().toURL());
      } catch (MalformedURLException e) {
        return "class path entry " + entry + " is not a path";
      }
    }
    try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), null)) {
      final Class<?> clazz = Class.forName(methodName.substring(0, dot), false, loader);
      final String name = methodName.substring(dot + 1);
      for (final Method method : clazz.getDeclaredMethods()) {
        if (method.getName().equals(name)) {
          return null;
        }
      }
      return "class " + clazz.getName() + " has no method " + name;
    } catch (ClassNotFoundException | LinkageError e) {
      return "class not found on the class path: " + e;
    } catch (IOException e) {
      return "class path cannot be read: " + e;
    }
  }
}
