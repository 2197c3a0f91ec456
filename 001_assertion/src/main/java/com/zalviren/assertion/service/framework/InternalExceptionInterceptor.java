package com.zalviren.assertion.service.framework;

import com.zalviren.assertion.IndexException;
import com.zalviren.cover.logging.Loggers;

import io.grpc.ForwardingServerCall;
import io.grpc.ForwardingServerCallListener;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.Status;

import org.slf4j.Logger;

/**
 * Server interceptor that turns an exception of the service into the gRPC status that
 * {@link com.zalviren.assertion.utils.ExceptionUtil#rehydrate(Throwable)} maps back on the
 * client: an {@link IndexException} becomes UNKNOWN, any other exception (an AnalysisException
 * among them) INTERNAL, each carrying the exception's message. A status the service sets itself
 * passes unchanged.
 */
public class InternalExceptionInterceptor implements ServerInterceptor {
  private static final Logger logger = Loggers.getLogger(InternalExceptionInterceptor.class);

  @Override
  public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(
      ServerCall<ReqT, RespT> call, Metadata headers, ServerCallHandler<ReqT, RespT> next) {
    // Errors reported through onError reach close, not a catch block, so close is wrapped to remap
    // them.
    ServerCall<ReqT, RespT> mappingCall =
        new ForwardingServerCall.SimpleForwardingServerCall<ReqT, RespT>(call) {
          @Override
          public void close(Status status, Metadata trailers) {
            // A handler's responseObserver.onError(exception) arrives here as a status whose cause
            // is the exception.
            if (!status.isOk() && status.getCause() != null) {
              // A status without a cause was set by the service on purpose and passes unchanged.
              status = toStatus(status.getCause());
            }
            super.close(status, trailers);
          }
        };
    ServerCall.Listener<ReqT> listener = next.startCall(mappingCall, headers);
    return new ForwardingServerCallListener.SimpleForwardingServerCallListener<ReqT>(listener) {
      @Override
      public void onHalfClose() {
        // Unary handlers run here; an exception thrown out of one (checked ones too, thrown
        // sneakily) closes the call with its status.
        try {
          super.onHalfClose();
        } catch (Exception ex) {
          // The raw call is closed rather than mappingCall, which would map the status again and
          // log the exception twice. The original trailers are not available here, so new Metadata
          // is sent.
          call.close(toStatus(ex), new Metadata());
        }
      }
    };
  }

  /**
   * Maps an exception of the service to the status the client rehydrates.
   *
   * @param exception the exception thrown or reported by the service
   * @return UNKNOWN for an IndexException, INTERNAL for anything else, with its message
   */
  private static Status toStatus(Throwable exception) {
    // The stack trace is logged here because the client receives only the description.
    logger.error("Service call failed.", exception);
    Status code = exception instanceof IndexException ? Status.UNKNOWN : Status.INTERNAL;
    // Some exceptions have no message; e.g. a bare NullPointerException is sent as
    // "java.lang.NullPointerException".
    String message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
    return code.withDescription(message).withCause(exception);
  }
}
