package com.zalviren.assertion.service.remote;

import com.zalviren.assertion.AssertionConfig;
import com.zalviren.assertion.AssertionSuggester;
import com.zalviren.assertion.SuggestionResult;
import com.zalviren.assertion.protobuf.AssertionConfigProto;
import com.zalviren.assertion.protobuf.AssertionServiceGrpc;
import com.zalviren.assertion.protobuf.Empty;
import com.zalviren.assertion.protobuf.EssentialTestsCommandPropsProto;
import com.zalviren.assertion.protobuf.EssentialTestsCommandResultProto;
import com.zalviren.assertion.protobuf.SignatureCheckProto;
import com.zalviren.assertion.protobuf.SuggestionResultsProto;
import com.zalviren.assertion.service.ProtobufTransformUtil;
import com.zalviren.assertion.service.framework.InternalExceptionInterceptor;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.cover.signature.SignatureVerifier;
import com.zalviren.fuzztest.command.EssentialTestsCommandProps;
import com.zalviren.fuzztest.command.FuzztestConfigBuilder;
import com.zalviren.fuzztest.main.EssentialTestsCommandResult;

import io.grpc.Server;
import io.grpc.ServerInterceptors;
import io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import lombok.SneakyThrows;

import org.slf4j.Logger;

/**
 * gRPC Server to host the business logic needed to produce the result of an assertion suggestion
 * request. This can be started up to listen for requests until it has been idle for its
 * service lifespan.
 */
public class RemoteAssertionServer {
  private static final Logger logger = Loggers.getLogger(RemoteAssertionServer.class);

  private final Server server;
  private final int serviceLifespan;
  private AssertionSuggestionServerInstance serviceInstance;
  /**
   * Polling interval for the idle check, so shutdown happens at most about half a second after the
   * lifespan passes.
   */
  private static final int SHUTDOWN_CHECK_FREQUENCY = 500; //ms, 0.5 seconds

  /**
   * Constructor for the server that sets up the server to listen on a free loopback port.
   */
  public RemoteAssertionServer(int serviceLifespan) {
    this.serviceLifespan = serviceLifespan;
    serviceInstance = new AssertionSuggestionServerInstance();
    // Port 0 asks the OS for any free port; the actual port is known only after start().
    int assignedServicePort = 0; // specify the server port 0 to get an available port automatically
    // Bound to loopback only, so only processes on the same machine can connect.
    server = NettyServerBuilder
        .forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), assignedServicePort))
        .addService(ServerInterceptors.intercept(serviceInstance, new InternalExceptionInterceptor()))
        .build();
  }

  /**
   * Gets the bound port of this server.
   */
  public int getPort() {
    return server.getPort();
  }

  /**
   * Watches the activity level of the server and starts shutting it down if the specified
   * service lifespan is reached.
   */
  @SneakyThrows
  public void cycleUntilShutdown() {
    // Polls rather than blocks, because the idle deadline moves each time a request marks
    // activity.
    while (!isShutdownRequested()) {
      Thread.sleep(SHUTDOWN_CHECK_FREQUENCY);
    }
    logger.info("Service idle for " + serviceLifespan + " seconds. Shutting down.");
    this.stop();
  }

  /**
   * Checks if the activity of the server has reached the allocate end-of-life mark to initiate its
   * shutdown.
   *
   * @return a boolean request if shutdown is required or not. True if shutdown is required.
   */
  public boolean isShutdownRequested() {
    // The server is idle once the last activity plus the lifespan lies in the past; for example,
    // last active 10:00:00 with a lifespan of 30 means shutdown after 10:00:30. An Instant carries
    // the date, so a deadline past midnight stays after the current time.
    return lastActive()
        .plus(serviceLifespan, ChronoUnit.SECONDS)
        .isBefore(Instant.now());
  }

  /**
   * Wrapper method to get the last active time of the server instance.
   */
  public Instant lastActive() {
    return serviceInstance.lastActive();
  }

  /**
   * Starts-up the gRPC server and logs a success message.
   */
  @SneakyThrows
  public void start() {
    logger.info("Starting server...");
    this.server.start();
    logger.info("Server started, listening on " + server.getPort());
  }

  /**
   * Halts a currently running gRPC server.
   */
  public void stop() {
    // Repeated calls do nothing once shutdown has started.
    if (this.server != null && !this.server.isShutdown()) {
      this.server.shutdown();
      try {
        // Waits with no timeout for in-flight calls to finish.
        this.server.awaitTermination();
      } catch (InterruptedException e) {
        // the server has already been asked to shut down
      }
    }
  }

  /**
   * Gets and initialises the objects necessary for the server to work.
   */
  public class AssertionSuggestionServerInstance extends AssertionServiceGrpc.AssertionServiceImplBase {
    private AssertionSuggester suggester;
    private final FuzztestConfigBuilder fuzztestConfigBuilder;
    /**
     * Written by request threads and read by the polling thread; volatile, so the poller sees the
     * latest time.
     */
    private volatile Instant lastActive;

    /**
     * Created the suggestion service and gets the starting time as its last interaction point.
     */
    public AssertionSuggestionServerInstance() {
      suggester = new AssertionSuggester();
      fuzztestConfigBuilder = new FuzztestConfigBuilder();
      lastActive = Instant.now();
    }

    private void markActive() {
      lastActive = Instant.now();
    }

    /**
     * Gets the time of the last interaction with this service.
     */
    public Instant lastActive() {
      return lastActive;
    }

    /**
     * Implementation to implement AssertionServiceImplBase to get suggestions.
     * This also acts as a gRPC serialising/deserialising API using protocol buffer messages
     * to transform message types from and to their EssentialTests types.
     *
     * @param config a protocol buffer message object containing the assertion suggestion
     *               configuration settings.
     * @param responseObserver allows response transmission back to the gRPC client.
     *
     */
    @Override
    public void getAssertionSuggestion(
        AssertionConfigProto config,
        StreamObserver<SuggestionResultsProto> responseObserver) {
      // Marked at the start as well as the end, so a long-running request updates the activity
      // time when it begins and again when it ends.
      markActive();
      AssertionConfig assertionConfig = ProtobufTransformUtil.fromAssertionConfigProto(config);
      try {
        SuggestionResult result = suggester.suggest(assertionConfig);
        responseObserver.onNext(ProtobufTransformUtil.toSuggestionResultsProto(result));
        responseObserver.onCompleted();
      } catch (Throwable th) {
        // Errors go to the client as a failed call instead of propagating out of the handler.
        responseObserver.onError(th);
      } finally {
        // Refreshing on completion starts the idle period from when the work finished, not when it
        // arrived.
        markActive();
      }
    }

    /**
     * Implementation to implement AssertionServiceImplBase to get essential tests.
     *
     * @param essentialTestsProto a protocol buffer message object containing the essential tests
     *                            configuration settings.
     * @param responseObserver allows response transmission back to the gRPC client.
     *
     */
    @Override
    public void createEssentialTests(
        EssentialTestsCommandPropsProto essentialTestsProto,
        StreamObserver<EssentialTestsCommandResultProto> responseObserver) {
      // The conversion is inside the try, so bad input is also reported to the client rather than
      // thrown.
      markActive();
      try {
        EssentialTestsCommandProps essentialTestProps =
            ProtobufTransformUtil.fromEssentialTestsCommandPropsProto(essentialTestsProto);
        EssentialTestsCommandResult result =
            essentialTestProps.withConfig(fuzztestConfigBuilder).run();
        responseObserver.onNext(ProtobufTransformUtil.toEssentialTestsCommandResultProto(result));
        responseObserver.onCompleted();
      } catch (Throwable th) {
        responseObserver.onError(th);
      } finally {
        markActive();
      }
    }

    /**
     * Implementation to implement AssertionServiceImplBase for incoming ping requests from
     * the client.
     * This marks the service as active, and replies with an empty observer under any input.
     *
     * @param request an empty request message protocol buffer message object.
     * @param responseObserver allows response transmission back to the gRPC client.
     */
    @Override
    public void ping(Empty request, StreamObserver<Empty> responseObserver) {
      // A ping counts as activity, so regular pings keep the server alive.
      markActive();
      responseObserver.onNext(Empty.getDefaultInstance());
      responseObserver.onCompleted();
    }

    /**
     * Implementation to implement AssertionServiceImplBase to get signature check.
     *
     * @param responseObserver allows response transmission back to the gRPC client.
     *
     */
    @Override
    public void isSignatureValid(
            Empty signatureReq,
            StreamObserver<SignatureCheckProto> responseObserver) {
      markActive();
      responseObserver.onNext(ProtobufTransformUtil
              .toSignatureCheckProto(SignatureVerifier.getInstance().checkSignature()));
      responseObserver.onCompleted();
    }
  }
}
