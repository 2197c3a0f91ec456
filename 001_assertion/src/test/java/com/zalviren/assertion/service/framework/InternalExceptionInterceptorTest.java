/*
 * Starts a Netty gRPC server on a free loopback port, wrapping a service whose three calls fail in
 * three different ways with InternalExceptionInterceptor. Each test drives one call to failure
 * through a future stub and hands the resulting ExecutionException to ExceptionUtil.rehydrate. The
 * rehydrated helper turns the outcome into a value: the exception rehydrate threw, or null when it
 * returned normally. The server, channel and stub are built again before each test and shut down
 * after it.
 */
package com.zalviren.assertion.service.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalviren.assertion.AnalysisException;
import com.zalviren.assertion.IndexException;
import com.zalviren.assertion.protobuf.ClientCallbackServiceGrpc;
import com.zalviren.assertion.protobuf.Empty;
import com.zalviren.assertion.protobuf.LogMessageProto;
import com.zalviren.assertion.protobuf.PortNumberProto;
import com.zalviren.assertion.utils.ExceptionUtil;

import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.ServerInterceptors;
import io.grpc.Status;
import io.grpc.netty.NettyChannelBuilder;
import io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutionException;

import lombok.SneakyThrows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A server exception crosses the wire through the interceptor and comes back from
 * ExceptionUtil.rehydrate as the exception the server reported.
 */
public class InternalExceptionInterceptorTest {
  /**
   * Set by start before every test and released by stop; the tests themselves use only the stub.
   */
  private Server server;
  private ManagedChannel channel;
  private ClientCallbackServiceGrpc.ClientCallbackServiceFutureStub stub;

  /** Each call fails its own way. */
  private static class FailingService extends ClientCallbackServiceGrpc.ClientCallbackServiceImplBase {
    @Override
    public void ping(Empty request, StreamObserver<Empty> responseObserver) {
      // Reports the domain exception through the observer instead of throwing it.
      responseObserver.onError(new IndexException("Index is corrupt"));
    }

    @Override
    @SneakyThrows
    public void log(LogMessageProto request, StreamObserver<Empty> responseObserver) {
      // This failure leaves the handler as a thrown checked exception; @SneakyThrows lets it
      // escape without a throws clause, so the interceptor meets it as a throw rather than as
      // onError.
      throw new AnalysisException("Could not find local variables of method m");
    }

    @Override
    public void sendPort(PortNumberProto request, StreamObserver<Empty> responseObserver) {
      // A gRPC status built by the handler itself, the case where rehydrate is expected to return
      // without throwing.
      responseObserver.onError(Status.NOT_FOUND.withDescription("no port").asRuntimeException());
    }
  }

  @Before
  public void start() throws Exception {
    // Port 0 lets the system pick a free port, and the channel below reads the bound one from
    // server.getPort(). Wrapping the service with the interceptor routes every call through it.
    server = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
        .addService(ServerInterceptors.intercept(new FailingService(), new InternalExceptionInterceptor()))
        .build()
        .start();
    // Plaintext because the server is built without TLS.
    channel = NettyChannelBuilder.forAddress(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getPort())).usePlaintext().build();
    stub = ClientCallbackServiceGrpc.newFutureStub(channel);
  }

  @After
  public void stop() {
    channel.shutdownNow();
    server.shutdownNow();
  }

  /**
   * Catches Throwable so that whatever rehydrate throws, Errors included, becomes the result; null
   * means it returned normally.
   */
  private static Throwable rehydrated(Throwable failure) {
    try {
      ExceptionUtil.rehydrate(failure);
      return null;
    } catch (Throwable thrown) {
      return thrown;
    }
  }

  /**
   * Future.get wraps the call's failure in an ExecutionException, and that wrapper, not its cause,
   * is what rehydrate receives. A call that succeeds makes fail throw, so the final return only
   * satisfies the compiler.
   */
  private static Throwable callFailure(java.util.concurrent.Future<?> call) throws Exception {
    try {
      call.get();
    } catch (ExecutionException expected) {
      return expected;
    }
    fail("the call should fail");
    return null;
  }

  @Test
  public void serverExceptionsRehydrateAsTheirOwnTypes() throws Exception {
    Throwable index = rehydrated(callFailure(stub.ping(Empty.getDefaultInstance())));
    assertTrue(String.valueOf(index), index instanceof IndexException);
    // Uses contains, so extra text around the server's message after the round trip does not fail
    // the check.
    assertTrue(index.getMessage().contains("Index is corrupt"));

    // The same round trip for the failure that was thrown rather than reported.
    Throwable analysis = rehydrated(callFailure(stub.log(LogMessageProto.getDefaultInstance())));
    assertTrue(String.valueOf(analysis), analysis instanceof AnalysisException);
    assertTrue(analysis.getMessage().contains("Could not find local variables of method m"));

    // A status the server set itself is no domain exception: rehydrate returns normally.
    assertEquals(null, rehydrated(callFailure(stub.sendPort(PortNumberProto.getDefaultInstance()))));
  }

  @Test
  public void nonGrpcFailureIsWrapped() {
    // A cause that is no gRPC failure must come back wrapped in exactly RuntimeException, not a
    // subclass, with the original cause kept.
    IllegalStateException cause = new IllegalStateException("interrupted");
    Throwable thrown = rehydrated(new ExecutionException(cause));
    assertEquals(RuntimeException.class, thrown.getClass());
    assertEquals(cause, thrown.getCause());
  }
}
