package com.zalviren.assertion.service.remote;

import com.zalviren.assertion.SuggestionServiceConfig;
import com.zalviren.assertion.protobuf.LogLevelProto;
import com.zalviren.assertion.service.monitoring.RemoteServiceMonitoringClient;
import com.zalviren.cover.logging.Loggers;

import org.slf4j.Logger;

import picocli.CommandLine;

/**
 * RemoteAssertionProcess serves the entry point for the process that creates a gRPC
 * assertion suggestion service. This process runs in parallel from the EssentialTest process and
 * provides a means of communication to a gRPC {@link RemoteAssertionServer}.
 */
public class RemoteAssertionProcess {

  /**
   * Logs under the server class's name, so these messages appear with the server's output.
   */
  private static final Logger logger = Loggers.getLogger(RemoteAssertionServer.class);

  /**
   * The main entry point for the gRPC Server. This parses the arguments given into
   * the process via {@link SuggestionServiceConfig} and then uses these arguments to setup
   * the server and start it up. The server is started after the service monitoring is reachable,
   * and its port is then sent to the service monitoring.
   *
   * @param args an array of strings representing the commandline arguments. This should contain
   *             the port where the service monitoring is running and a service lifespan.
   */
  @SuppressWarnings({
    "PMD.AvoidCatchingThrowable" // grpc uses service reflection on the server that can hide errors
  })
  public static void main(final String[] args) {

    SuggestionServiceConfig config = new SuggestionServiceConfig();
    CommandLine cmd = new CommandLine(config);
    // Unknown options are tolerated, so extra arguments passed to the process do not abort
    // startup.
    cmd.setUnmatchedArgumentsAllowed(true);
    CommandLine.ParseResult parseResults;
    try {
      parseResults = cmd.parseArgs(args);
    } catch (Exception ex) {
      // Parse failures print usage and exit without reaching the monitoring service, so it hears
      // nothing of them.
      cmd.usage(System.out);
      logger.error("Exception: " + ex.getMessage());
      return;
    }
    if (cmd.isUsageHelpRequested()) {
      cmd.usage(System.out);
      return;
    }
    if (!parseResults.errors().isEmpty()) {
      logger.error("Error parsing commandline.");
      for (Exception error : parseResults.errors()) {
        logger.error("Exception: " + error.getMessage());
      }
      return;
    }

    // connect to the monitoring service that the server's port is reported to
    RemoteServiceMonitoringClient monitoringClient =
        new RemoteServiceMonitoringClient(config.getServicePort());
    // Without a reachable monitoring service there is nowhere to report the port, so startup is
    // abandoned silently.
    if (!monitoringClient.ping()) {
      return;
    }
    // A lifespan of zero or less would make the idle check true almost at once and shut the server
    // down straight away.
    if (config.getServiceLifespan() <= 0) {
      monitoringClient.log("Service lifespan must greater than 0.");
      return;
    }
    try {
      monitoringClient.log("Attempting to start remote server.", LogLevelProto.Debug);
      RemoteAssertionServer server = new RemoteAssertionServer(config.getServiceLifespan());
      server.start();
      monitoringClient.log("Remote server started.", LogLevelProto.Debug);
      // The port is sent only after start(), because port 0 is not bound to a real port until
      // then.
      monitoringClient.sendPort(server.getPort());
      monitoringClient.log("Port broadcast. Cycling until shutdown", LogLevelProto.Debug);
      // Blocks this thread until the server has been idle for the lifespan.
      server.cycleUntilShutdown();
    } catch (Throwable ex) {
      // Any failure, including errors hidden by gRPC reflection, is reported to the monitor rather
      // than crashing silently.
      monitoringClient.log(ex.toString());
    }
    // Exits explicitly so non-daemon gRPC or Netty threads cannot keep the process alive.
    System.exit(0);
  }
}
