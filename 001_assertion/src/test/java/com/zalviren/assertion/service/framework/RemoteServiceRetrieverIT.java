/*
 * Integration tests that start the packaged service jar, named by the service.jar system property,
 * as a child java process and talk to it over gRPC on loopback. RemoteServiceRetriever launches
 * the process and hands out a RemoteAssertionClient. The tests check ping, creation of essential
 * tests, the refused signature, a domain exception crossing to the client, shutdown and the idle
 * lifespan. They also check the command-line usage of both the jar and the suggestion main class.
 * Retrievers given a lifespan are closed by try-with-resources, and the same essential-test checks
 * also run against the client from getLocalClient.
 */
package com.zalviren.assertion.service.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalviren.assertion.AnalysisException;
import com.zalviren.assertion.AssertionConfig;
import com.zalviren.assertion.AssertionSuggestionMain;
import com.zalviren.assertion.instrumentation.LocalVariablesFixture;
import com.zalviren.assertion.service.AssertionSuggestionServiceInfo;
import com.zalviren.assertion.service.remote.RemoteAssertionClient;
import com.zalviren.fuzztest.command.EssentialTestsCommandProps;

import io.grpc.ManagedChannel;
import io.grpc.netty.NettyChannelBuilder;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Starts the built service jar as the client starts it (run by failsafe after package).
 */
public class RemoteServiceRetrieverIT {
  /**
   * The jar is used both as the -jar argument and as the classpath when the suggestion main class
   * is run directly.
   */
  private static final String SERVICE_JAR = System.getProperty("service.jar");

  /** The test classes directory, holding {@link LocalVariablesFixture}. */
  private static String testClasses() throws Exception {
    // The code source location is the directory the fixture's class was loaded from. Going through
    // toURI and File turns escaped characters, such as spaces, back into a usable path.
    return new File(LocalVariablesFixture.class.getProtectionDomain().getCodeSource()
        .getLocation().toURI()).getPath();
  }

  /**
   * The method is named as the class name, a dot, then the method name. The classpath points at
   * the test classes so the service can load the fixture.
   */
  private static EssentialTestsCommandProps essentialTestsProps(String methodName)
      throws Exception {
    EssentialTestsCommandProps props = new EssentialTestsCommandProps();
    props.methodName = methodName;
    props.classPath = testClasses();
    return props;
  }

  /** Essential tests give the outcome of their input, and the signature check refuses. */
  private static void checkEssentialTestsAndSignature(AssertionService client) throws Exception {
    assertTrue(client.createEssentialTests(
        essentialTestsProps(LocalVariablesFixture.class.getName() + ".passing")).isSuccess());
    // An empty method name is reported as an unsuccessful result, not thrown as an exception.
    assertFalse(client.createEssentialTests(essentialTestsProps("")).isSuccess());
    assertFalse(client.isSignatureValid());
  }

  private static Process startProcess(String... command) throws Exception {
    // Merging stderr into stdout lets a single readAllBytes see usage text written to either
    // stream, and it leaves no second pipe unread that could fill up and block the child.
    return new ProcessBuilder(command).redirectErrorStream(true).start();
  }

  @Test
  public void clientStartsServicePingsAndShutsItDown() throws Exception {
    assertTrue(SERVICE_JAR, new File(SERVICE_JAR).isFile());
    RemoteServiceRetriever retriever = RemoteServiceRetriever.createServiceRetriever(
        new AssertionSuggestionServiceInfo(SERVICE_JAR, null));
    RemoteAssertionClient client = retriever.getClient();
    assertNotNull("service did not start", client);
    assertTrue(client.ping());
    checkEssentialTestsAndSignature(client);
    // The port is kept so that, after shutdown, a fresh channel can probe the same address.
    int port = retriever.getConnectionInfo().getPort();

    // A server exception reaches the client through the interceptor and rehydrate.
    AssertionConfig config = AssertionConfig.create("org.example.Missing.test:()V", 5);
    // The server's failure must reach the caller as an AnalysisException itself, not wrapped, with
    // a message naming the missing class.
    try {
      client.getAssertionSuggestions(config);
      fail("an unknown class should fail the analysis");
    } catch (Exception expected) {
      assertTrue(String.valueOf(expected), expected instanceof AnalysisException);
      assertTrue(expected.getMessage().contains("org.example.Missing"));
    }

    retriever.shutdown();
    ManagedChannel channel = NettyChannelBuilder
        .forAddress(InetAddress.getLoopbackAddress().getHostAddress(), port).usePlaintext().build();
    try {
      // ping reports an unreachable service by returning false, so a fresh client on the old port
      // must get false. The finally block closes the probe channel even when the check fails.
      assertFalse("service still answers after shutdown", new RemoteAssertionClient(channel).ping());
    } finally {
      channel.shutdownNow();
    }
  }

  @Test
  public void serviceStaysUpWhenItsIdleDeadlineFallsAfterMidnight() throws Exception {
    // A lifespan of a day less a second always ends after the next midnight.
    try (RemoteServiceRetriever retriever = RemoteServiceRetriever.createServiceRetriever(
        new AssertionSuggestionServiceInfo(SERVICE_JAR, null).withServiceLifespan(86399))) {
      RemoteAssertionClient client = retriever.getClient();
      // The wait means a service that wrongly treated its deadline as already passed would be gone
      // by the time ping runs.
      Thread.sleep(1000);
      assertTrue("service shut down while still in its lifespan", client.ping());
    }
  }

  @Test
  public void clientAfterTheServiceWentIdleStopsTheOldMonitoringServer() throws Exception {
    try (RemoteServiceRetriever retriever = RemoteServiceRetriever.createServiceRetriever(
        new AssertionSuggestionServiceInfo(SERVICE_JAR, null).withServiceLifespan(1))) {
      assertNotNull(retriever.getClient());
      // The service is taken to be this JVM's first child process. Its command line gives the
      // monitoring port as the argument that follows --monitoring-service-port.
      ProcessHandle service = ProcessHandle.current().children().findFirst().get();
      List<String> args = Arrays.asList(service.info().arguments().get());
      int monitoringPort = Integer.parseInt(args.get(args.indexOf("--monitoring-service-port") + 1));
      // get throws TimeoutException if the process has not exited within 30 seconds, which fails
      // the test.
      service.onExit().get(30, TimeUnit.SECONDS); // idle past its lifespan of one second

      // Asking for a client again after the exit must start a new service that answers.
      assertTrue(retriever.getClient().ping());
      try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), monitoringPort)) {
        fail("the first service's monitoring server still listens");
      } catch (ConnectException expected) {
        // stopped before the service was started again
      }
    }
  }

  @Test
  public void serviceWithoutMonitoringPortPrintsUsage() throws Exception {
    // With no options the jar prints its usage and exits. readAllBytes returns once the process
    // closes its output, and waitFor then reaps it.
    Process process = startProcess("java", "-jar", SERVICE_JAR);
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    process.waitFor();
    assertTrue(output, output.contains("Missing required option: '--monitoring-service-port"));
    assertTrue(output, output.contains("Usage: assertion-suggestion-service"));
  }

  @Test
  public void localClientRunsEssentialTestsAndRefusesSignature() throws Exception {
    checkEssentialTestsAndSignature(RemoteServiceRetriever.getLocalClient());
  }

  @Test
  public void suggestionCommandPrintsTheServiceResult() throws Exception {
    String main = AssertionSuggestionMain.class.getName();
    // Runs the fixture's method to line 16 (its last statement) and on to the licence gate,
    // whose refusal is the result's error.
    Process process = startProcess("java", "-cp", SERVICE_JAR, main,
        "-m", LocalVariablesFixture.class.getName() + ".passing:()V", "-l", "16",
        "-c", testClasses(), "-a", testClasses(),
        "-i", Files.createTempDirectory("index").toString(), "-b");
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Exit code 1 with the result's error as the only output. The next run shows exit code 2 when
    // a required option is missing.
    assertEquals(output, 1, process.waitFor());
    assertEquals("Invalid product's signature.", output.trim());

    process = startProcess("java", "-cp", SERVICE_JAR, main, "-l", "16");
    output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(output, 2, process.waitFor());
    assertTrue(output, output.startsWith("Missing required option: '--method-signature"));
  }
}
