package com.zalviren.assertion.service.remote;

import com.zalviren.assertion.AssertionConfig;
import com.zalviren.assertion.SuggestionResult;
import com.zalviren.assertion.protobuf.AssertionServiceGrpc;
import com.zalviren.assertion.protobuf.Empty;
import com.zalviren.assertion.protobuf.EssentialTestsCommandResultProto;
import com.zalviren.assertion.protobuf.SignatureCheckProto;
import com.zalviren.assertion.protobuf.SuggestionResultsProto;
import com.zalviren.assertion.service.ProtobufTransformUtil;
import com.zalviren.assertion.service.framework.AssertionService;
import com.zalviren.fuzztest.command.EssentialTestsCommandProps;
import com.zalviren.fuzztest.main.EssentialTestsCommandResult;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * EssentialTests Client that communicates with a gRPC server to do the actual work.
 * This allows EssentialTests to consume protobuf serialisable API based commands and receive
 * serialisable results.
 */
public class RemoteAssertionClient implements AssertionService {
  /**
   * Futures-based stub: every call returns at once and the caller decides whether to block on the
   * returned future.
   */
  private final AssertionServiceGrpc.AssertionServiceFutureStub serviceFutureStub;

  public RemoteAssertionClient(ManagedChannel channel) {
    serviceFutureStub = AssertionServiceGrpc.newFutureStub(channel);
  }

  /**
   * Block until connection with server completed.
   */
  public void waitForConnection(Duration timeout) {
    // The result is discarded, so a failed or timed-out wait returns normally; callers cannot tell
    // from this call whether the server is reachable.
    ping(true, timeout);
  }

  /**
   * Every failure is reported as false rather than thrown, so callers only ever see a yes/no
   * answer.
   */
  @SuppressWarnings({"PMD.EmptyCatchBlock", "unused"})
  private boolean ping(boolean waitForReady, Duration timeout) {
    try {
      ListenableFuture<Empty> pingFuture;
      if (waitForReady) {
        // With wait-for-ready, gRPC queues the call until the channel connects instead of failing
        // fast while the server is still starting.
        pingFuture = serviceFutureStub.withWaitForReady().ping(Empty.getDefaultInstance());
      } else {
        pingFuture = serviceFutureStub.ping(Empty.getDefaultInstance());
      }
      // A null timeout blocks until the server replies or the call fails, with no upper bound.
      if (timeout != null) {
        pingFuture.get(timeout.toMillis(), TimeUnit.MILLISECONDS);
      } else {
        pingFuture.get();
      }
      return true;
    } catch (InterruptedException
        | ExecutionException
        | StatusRuntimeException
        | TimeoutException e) {
      return false;
    }
  }

  /**
   * Connection check that waits up to one second for the server to reply.
   */
  public boolean ping() {
    try {
      // Uses fail-fast mode, so an unreachable server gives false within about a second instead of
      // waiting for it to come up.
      return ping(false, Duration.ofSeconds(1));
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * Request to get suggestions for assertions.
   *
   * @param assertionConfig a configuration for the type of suggestions that are required.
   * @return a {@link SuggestionResult} object that has been fully transformed from its protobuf
   *         format representation.
   */
  @Override
  public ListenableFuture<SuggestionResult> getAssertionSuggestionsAsync(
      AssertionConfig assertionConfig) {
    ListenableFuture<SuggestionResultsProto> getSuggestionsFuture =
        serviceFutureStub.getAssertionSuggestion(
            ProtobufTransformUtil.toAssertionConfigProto(assertionConfig));

    // The direct executor runs the protobuf conversion on the thread that completes the RPC
    // future, so conversion should stay cheap.
    return Futures.transform(
        getSuggestionsFuture,
        (SuggestionResultsProto data) -> ProtobufTransformUtil.fromSuggestionResultsProto(data),
        MoreExecutors.newDirectExecutorService());
  }

  /**
   * Request to run fuzztest and get essential tests.
   */
  @Override
  public ListenableFuture<EssentialTestsCommandResult> createEssentialTestsAsync(
      EssentialTestsCommandProps essentialTestProps) {
    ListenableFuture<EssentialTestsCommandResultProto> resultFuture =
        serviceFutureStub.createEssentialTests(
            ProtobufTransformUtil.toEssentialTestsCommandPropsProto(essentialTestProps));
    // Conversion runs on the completing thread; an exception from the transform fails the returned
    // future.
    return Futures.transform(
        resultFuture,
        (EssentialTestsCommandResultProto data) ->
            ProtobufTransformUtil.fromEssentialTestsCommandResultProto(data),
        MoreExecutors.newDirectExecutorService());
  }

  /**
   * Request a signature validity check from the server.
   * @return a future holding true if the signature is valid, otherwise false.
   */
  @Override
  public ListenableFuture<Boolean> isSignatureValidAsync() {
    ListenableFuture<SignatureCheckProto> getSignatureCheck =
        serviceFutureStub.isSignatureValid(Empty.getDefaultInstance());

    // The boolean comes from the server's reply, not from a local check.
    return Futures.transform(
            getSignatureCheck,
            (SignatureCheckProto data) -> ProtobufTransformUtil.fromSignatureCheckProto(data),
            MoreExecutors.newDirectExecutorService());
  }
}
