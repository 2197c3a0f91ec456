package com.zalviren.assertion;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import com.zalviren.cover.project.runner.TestFramework;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * Picocli command for one suggestion run. Serializable so a configuration can be handed to another
 * process as a whole. Field initialisers act as defaults when the object is built through create
 * rather than parsed from the command line.
 */
@Command(
  name = "assertion-suggestion",
  description = "Generates assertion suggestions from a designated unit test and line number.",
  mixinStandardHelpOptions = true,
  version = "1.0")
public class AssertionConfig implements Serializable {

  @Option(
    names = {"-m", "--method-signature"},
    description = "Signature of the method to analyse.",
    required = true)
  private String methodSignature = "";

  @Option(
    names = {"-l", "--line-number"},
    description = "Line at which we want to generate an assertion.",
    required = true)
  private int lineNumber = -1;

  @Option(
    names = {"-f", "--test-framework"},
    description =
        "Test framework we should use to run the method. The default one uses reflection, the other supported frameworks are JUnit4 and JUnit5. Note that if the tests are meant for JUnit and the test framework is not specified this will lead to tags such as @BeforeAll to be ignored by the instrumentation which means incorrect tests or no tests can be generated.",
    defaultValue = "None")
  private TestFramework testFramework = TestFramework.None;

  @Option(
    names = "--one-line-only",
    description =
        "Should we filter out assertions that require some setup code which prevents them from fitting on one line.",
    defaultValue = "false")
  private boolean oneLineOnly = false;

  @Option(
    names = {"-c", "--full-classpath"},
    arity = "1..*",
    description =
        "Space-separated list of paths composing the full classpath (including application, dependencies, and rt.jar).")
  private List<String> fullClasspath = new LinkedList<>();

  @Option(
    names = {"-a", "--application-classpath"},
    arity = "1..*",
    description = "Space-separated list of paths including the classpath for the main application.")
  private List<String> applicationClasspath = new LinkedList<>();

  @Option(
    names = {"-i", "--index-database"},
    description =
        "Directory containing the fuzztest index database for the project. If not provided, the database will be build in a temporary directory.",
    defaultValue = "")
  private String indexDatabase = "";

  @Option(
    names = {"-t", "--timeout"},
    description =
        "Upper-bound on the time in seconds we are willing to wait for the runner of the test to terminate.",
    defaultValue = "3")
  private long timeoutSeconds = 3;

  @Option(
    names = {"-b", "--create-index-if-none-exists"},
    description =
        "Creates an index at --index-database if none exists. Should only be used debugging/ease of use, as the index thread is meant to be kept alive.",
    defaultValue = "false")
  private boolean createIndexIfNoneExists = false;

  /**
   * Creates a new assertion suggestion configuration for a given line number in a given method
   * signature.
   *
   * @param signature The fully-qualifed java method signature to run instrumentation on. No
   *     overloading allowed.
   * @param lineNumber the integer corresponding to the first line number following or at this of
   *     the method call, where we would like to get assertion suggestions.
   * @return a new assertion suggestion configuration.
   */
  public static AssertionConfig create(final String signature, final int lineNumber) {
    return new AssertionConfig().setMethodSignature(signature).setLineNumber(lineNumber);
  }

  private String getQualifiedMethod() {
    // Drops everything from the last ':' onward, so "a.b.C.m:()V" gives "a.b.C.m". Throws
    // StringIndexOutOfBoundsException if the signature has no ':'.
    return methodSignature.substring(0, methodSignature.lastIndexOf(':'));
  }

  /**
   * Obtains the name of the method that we're running instrumentation on.
   *
   * @return the name of the method this configuration is pointing to.
   */
  public final String getMethodName() {
    final String method = getQualifiedMethod();
    // With no '.', lastIndexOf gives -1 and the whole string is returned.
    return method.substring(method.lastIndexOf('.') + 1);
  }

  /**
   * Obtains the name of the class the method we're examining belongs to.
   *
   * @return the name of the class that the method we're examining belongs to.
   */
  public final String getClassName() {
    // Text before the last '.' of the qualified part. An unqualified name yields an empty class
    // name.
    int lastPeriod = getQualifiedMethod().lastIndexOf('.');
    if (lastPeriod == -1) {
      return "";
    }

    return getQualifiedMethod().substring(0, lastPeriod);
  }

  /**
   * Obtains the name of the package that this method belongs to.
   *
   * @return the name of the package that the class, which contains this method, belongs to.
   */
  public final String getPackageName() {
    final String qualifiedClass = getClassName();

    // For "a.b.C" this gives "a.b". A class in the default package gives "".
    int lastPeriodIndex = qualifiedClass.lastIndexOf('.');
    if (lastPeriodIndex == -1) {
      return "";
    }
    return qualifiedClass.substring(0, lastPeriodIndex);
  }

  /**
   * Obtains the test framework we use to run tests.
   *
   * @return the test framework.
   */
  public final TestFramework getTestFramework() {
    return testFramework;
  }

  /**
   * Sets the test framework, and returns this object (for builder pattern).
   *
   * @param testFramework the new test framework.
   * @return this method set.
   */
  public final AssertionConfig setTestFramework(final TestFramework testFramework) {
    this.testFramework = testFramework;
    return this;
  }

  /**
   * Gets the signature of the method existing in the source code.
   *
   * @return the method signature.
   */
  public final String getMethodSignature() {
    return methodSignature;
  }

  /**
   * Sets the method signature.
   *
   * @param methodSignature the new method signature; MUST BE EXPRESSED IN FORM
   *     `package.Class.method:descriptor`.
   * @return this object set to config the right method.
   */
  public final AssertionConfig setMethodSignature(final String methodSignature) {
    this.methodSignature = methodSignature;
    return this;
  }

  /**
   * Gets the line of code for which we need to find assertions.
   *
   * @return the line for which we want to suggest assertions.
   */
  public final int getLineNumber() {
    return lineNumber;
  }

  /**
   * Sets the line of code for which we want to suggest assertions.
   *
   * @param lineNumber the new line of code for which we want to suggest assertions.
   * @return this object set to config the right line of code.
   */
  public final AssertionConfig setLineNumber(final int lineNumber) {
    this.lineNumber = lineNumber;
    return this;
  }

  /**
   * Gets the full list of classpaths (along with rt.jar and dependenices).
   *
   * @return full classpath.
   */
  public final List<String> getFullClasspath() {
    return fullClasspath;
  }

  /**
   * Sets the full classpath.
   *
   * @param fullClasspath the new full classpath.
   * @return this object set with proper full classpath.
   */
  public final AssertionConfig setFullClasspath(final List<String> fullClasspath) {
    // Stores the caller's list itself, so later changes to that list are seen here.
    this.fullClasspath = fullClasspath;
    return this;
  }

  /**
   * Gets the application classpath with all the classfiles relative to the package we're targeting.
   *
   * @return the application classpath.
   */
  public final List<String> getApplicationClasspath() {
    return applicationClasspath;
  }

  /**
   * Sets the list of classes our source code uses.
   *
   * @param applicationClasspath maintained list of classpaths from the application; these can be
   *     ".class" files or jar files.
   * @return this object configured with applicationcl classpaths.
   */
  public final AssertionConfig setApplicationClasspath(final List<String> applicationClasspath) {
    // Stores the caller's list itself, without taking a copy.
    this.applicationClasspath = applicationClasspath;
    return this;
  }

  /**
   * Sets whether we wish to only get assertions that fit in one line or not.
   *
   * @param oneLineOnly should assertions be trimmed to ones that fit in one line?
   * @return this object with the proper boolean value.
   */
  public final AssertionConfig setOneLineOnly(boolean oneLineOnly) {
    this.oneLineOnly = oneLineOnly;
    return this;
  }

  /**
   * Checks whether we are only interested in providing assertions that fit within one line.
   *
   * @return all the provided assertions exist all in one line.
   */
  public final boolean isOneLineOnly() {
    return oneLineOnly;
  }

  /**
   * Sets an optional index database this assertion suggestion service can use to find assertions.
   * This corresponds to a directory containing the index.
   *
   * @param indexDatabase path to the directory containing the index database.
   * @return this object configured with proper index database directory.
   */
  public final AssertionConfig setIndexDatabase(final String indexDatabase) {
    this.indexDatabase = indexDatabase;
    return this;
  }

  /**
   * Specifies whether an index should be created with given classpath when no existing index is
   * found.
   *
   * @param createIndexIfNoneExists whether we wish to create an ad-hoc index if none exists.
   * @return this object with the set proper boolean value.
   */
  public final AssertionConfig setCreateIndexIfNoneExists(final boolean createIndexIfNoneExists) {
    this.createIndexIfNoneExists = createIndexIfNoneExists;
    return this;
  }

  /**
   * Obtains the directory path pointing towards an index to use for this service.
   *
   * @return the index database directory to use.
   */
  public final String getIndexDatabase() {
    return indexDatabase;
  }

  /**
   * Obtains whether the index database should be created if none exists with provided classpath.
   *
   * @return whether to build an "ad-hoc" index on the given classpath information if one cannot be
   *     found at indexDatabase.
   */
  public final boolean isCreateIndexIfNoneExists() {
    return createIndexIfNoneExists;
  }

  /**
   * Obtains the time out limit, in seconds, for waiting for a test to run.
   *
   * @return the number of seconds we are willing to pass up before the code timesout.
   */
  public final long getTimeoutSeconds() {
    return timeoutSeconds;
  }

  /**
   * Sets the time out limit, in seconds, for waiting for a test to run.
   *
   * @param timeoutSeconds the number of seconds we are willing to pass up before the code timesout.
   * @return this object with the set time out limit.
   */
  public final AssertionConfig setTimeoutSeconds(final long timeoutSeconds) {
    this.timeoutSeconds = timeoutSeconds;
    return this;
  }
}
