/*
 * Runs the suggestion pipeline on BasketFixture through getLocalClient and through a client of a
 * started service jar. Each run returns an empty suggestion list with the refusal as its only
 * error. To see the assertions built before the refusal, the first test attaches a logback
 * ListAppender to AssertionGenerator's logger and matches its messages. Other tests check three
 * more cases: a failing JUnit 4 test comes back as an error pair, a run leaves no non-daemon
 * thread alive, and an out-of-range line or a timeout raises AnalysisException.
 */
package com.zalviren.assertion.service.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.zalviren.assertion.AnalysisException;
import com.zalviren.assertion.AssertionConfig;
import com.zalviren.assertion.SuggestionResult;
import com.zalviren.assertion.service.AssertionSuggestionServiceInfo;
import com.zalviren.assertion.service.framework.AssertionService;
import com.zalviren.assertion.service.framework.RemoteServiceRetriever;
import com.zalviren.cover.project.runner.TestFramework;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.example.suggest.BasketFixture;
import org.junit.Test;
import org.slf4j.LoggerFactory;

/**
 * Asks for assertion suggestions on the compiled {@link BasketFixture}, in this process and
 * through the built service jar (run by failsafe after package). The licence gate always refuses,
 * so no suggestion comes back; the assertions made before it are in the pipeline's log.
 */
public class AssertionSuggestionIT {
  /**
   * The only error both the local and the remote runs report.
   */
  private static final String REFUSAL = "Invalid product's signature.";

  /** The suggestions asked for a method of BasketFixture at a line of BasketFixture.java. */
  private static AssertionConfig config(final String method, final int line) throws Exception {
    final List<String> classes = Arrays.asList(
        new File(BasketFixture.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            .getPath());
    return AssertionConfig.create(BasketFixture.class.getName() + "." + method + ":()V", line)
        .setFullClasspath(classes).setApplicationClasspath(classes)
        .setIndexDatabase(Files.createTempDirectory("index").toString())
        .setCreateIndexIfNoneExists(true);
  }

  @Test
  public void suggestsUpToTheLicenceGateLocallyAndThroughTheService() throws Exception {
    // The cast to logback's Logger is needed to attach an appender. INFO is set so the generator's
    // messages reach it whatever the configured level.
    final Logger generatorLog =
        (Logger) LoggerFactory.getLogger("com.zalviren.assertion.AssertionGenerator");
    final ListAppender<ILoggingEvent> log = new ListAppender<>();
    // A logback appender drops events until it is started.
    log.start();
    generatorLog.addAppender(log);
    generatorLog.setLevel(Level.INFO);
    try {
      final SuggestionResult local =
          RemoteServiceRetriever.getLocalClient().getAssertionSuggestions(config("fill", 11));
      assertEquals(Arrays.asList(), local.getSuggestions());
      assertEquals(Arrays.asList(REFUSAL), local.getErrors());
    } finally {
      generatorLog.detachAppender(log);
      // Setting the level to null makes the logger inherit its parent's level again, which undoes
      // the setLevel above.
      generatorLog.setLevel(null);
    }
    // getFormattedMessage fills in the placeholders, so each message can be compared as a whole
    // string.
    final List<String> messages =
        log.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList());
    // Both live variables were recorded, converted, sliced and translated.
    assertTrue(messages.toString(), messages.contains("Generated Assertion: "
        + "assertEquals(3,basket.getCount());\nassertEquals(\"apples\",basket.getLabel());"));
    assertTrue(messages.toString(),
        messages.contains("Generated Assertion: assertEquals(\"apples!\",label);"));

    final RemoteServiceRetriever retriever = RemoteServiceRetriever.createServiceRetriever(
        new AssertionSuggestionServiceInfo(System.getProperty("service.jar"), null));
    try {
      final RemoteAssertionClient client = retriever.getClient();
      final SuggestionResult remote =
          client.getAssertionSuggestions(config("fill", 11).setOneLineOnly(true));
      assertEquals(Arrays.asList(), remote.getSuggestions());
      assertEquals(Arrays.asList(REFUSAL), remote.getErrors());

      final SuggestionResult failing = client.getAssertionSuggestions(
          config("failing", 18).setTestFramework(TestFramework.JUnit4));
      // A failing test yields an error code followed by the AssertionError text produced by
      // assertEquals(2, count).
      assertEquals(Arrays.asList("ASSERT_SUGGEST_JUNIT_FAILURE",
          "java.lang.AssertionError: expected:<2> but was:<1>"), failing.getErrors());
    } finally {
      retriever.shutdown();
    }
  }

  @Test
  public void leavesNoThreadOfTheTestRunBehind() throws Exception {
    // Snapshot of the live threads before the run. Afterwards each new non-daemon thread gets up
    // to five seconds to finish and must then be dead, while daemon threads and pre-existing ones
    // are ignored.
    final Set<Thread> before = Thread.getAllStackTraces().keySet();
    RemoteServiceRetriever.getLocalClient().getAssertionSuggestions(
        config("failing", 18).setTestFramework(TestFramework.JUnit4));
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (!before.contains(thread) && !thread.isDaemon()) {
        thread.join(5000);
        assertFalse(thread.getName() + " still runs", thread.isAlive());
      }
    }
  }

  @Test
  public void reportsAnUnknownLineAndATimeout() throws Exception {
    final AssertionService client = RemoteServiceRetriever.getLocalClient();
    try {
      client.getAssertionSuggestions(config("fill", 99));
      fail("line 99 is past the method");
    } catch (AnalysisException expected) {
      assertEquals("Could not find local variables of method fill", expected.getMessage());
    }

    try {
      // slow sleeps ten seconds at its line, well past the one-second timeout.
      client.getAssertionSuggestions(config("slow", 25).setTimeoutSeconds(1));
      fail("the test sleeps past the timeout");
    } catch (AnalysisException expected) {
      assertEquals("Runner timeout", expected.getMessage());
    }
  }
}
