package com.zalviren.assertion;

import java.io.Serializable;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * Settings for the helper process that serves assertion-suggestion requests.
 */
@Command(
  name = "assertion-suggestion-service",
  description = "Mini-service that assertion-suggestion uses to make calls remotely.",
  mixinStandardHelpOptions = true,
  version = "1.0")
public final class SuggestionServiceConfig implements Serializable {

  @Option(
    names = {"--service-lifespan"},
    description = "How long the mini-service should stay alive for, without any requests, before it dies.",
    defaultValue = "180"
  )
  private int serviceLifespan = 180;

  @Option(
          names = {"--monitoring-service-port"},
          description = "Port that the monitoring server is set up as. Used to broadcast port allocation / log messages back to the main process",
          required = true
  )
  private int servicePort = -1;

  public final int getServiceLifespan() {
    return serviceLifespan;
  }

  /**
   * Obtains the port through which this class should send message to the main process.
   *
   * @return the port through which this mini-service can transmit messages to the parent process.
   */
  public final int getServicePort() {
    return servicePort;
  }
}
