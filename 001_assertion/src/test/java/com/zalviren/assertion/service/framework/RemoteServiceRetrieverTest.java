package com.zalviren.assertion.service.framework;

import static org.junit.Assert.assertNull;

import com.zalviren.assertion.service.AssertionSuggestionServiceInfo;

import java.time.Duration;

import org.junit.Test;

/**
 * The retriever gives no client when the service jar is missing.
 */
public class RemoteServiceRetrieverTest {

  @Test
  public void noClientWithoutServiceJar() {
    // No path: startup validation refuses at once.
    assertNull(RemoteServiceRetriever.createServiceRetriever(
        new AssertionSuggestionServiceInfo(null, null)).getClient());
    // A path to no file: the process dies and never reports a port.
    try (RemoteServiceRetriever retriever = RemoteServiceRetriever.createServiceRetriever(
        new AssertionSuggestionServiceInfo("does-not-exist.jar", null))
        .withServiceConnectionRetries(1)
        .withConnectionTimeoutDuration(Duration.ofSeconds(1))) {
      // Null after a single attempt of one second; the retry and timeout settings only keep this
      // wait short, and closing the retriever cleans up the dead process.
      assertNull(retriever.getClient());
    }
  }
}
