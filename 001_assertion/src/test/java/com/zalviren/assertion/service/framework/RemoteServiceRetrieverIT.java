package com.zalviren.assertion.service.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalviren.assertion.AnalysisException;
import com.zalviren.assertion.AssertionConfig;
import com.zalviren.assertion.service.AssertionSuggestionServiceInfo;
import com.zalviren.assertion.service.remote.RemoteAssertionClient;

import io.grpc.ManagedChannel;
import io.grpc.netty.NettyChannelBuilder;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Starts the built service jar as the client starts it (run by failsafe after package).
 */
public class RemoteServiceRetrieverIT {
  private static final String SERVICE_JAR = System.getProperty("service.jar");

  @Test
  public void clientStartsServicePingsAndShutsItDown() throws Exception {
    assertTrue(SERVICE_JAR, new File(SERVICE_JAR).isFile());
    RemoteServiceRetriever retriever = RemoteServiceRetriever.createServiceRetriever(
        new AssertionSuggestionServiceInfo(SERVICE_JAR, null));
    RemoteAssertionClient client = retriever.getClient();
    assertNotNull("service did not start", client);
    assertTrue(client.ping());
    int port = retriever.getConnectionInfo().getPort();

    // A server exception reaches the client through the interceptor and rehydrate.
    AssertionConfig config = AssertionConfig.create("org.example.Missing.test:()V", 5);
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
      assertFalse("service still answers after shutdown", new RemoteAssertionClient(channel).ping());
    } finally {
      channel.shutdownNow();
    }
  }

  @Test
  public void serviceWithoutMonitoringPortPrintsUsage() throws Exception {
    Process process = new ProcessBuilder("java", "-jar", SERVICE_JAR)
        .redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    process.waitFor();
    assertTrue(output, output.contains("Missing required option: '--monitoring-service-port"));
    assertTrue(output, output.contains("Usage: assertion-suggestion-service"));
  }
}
