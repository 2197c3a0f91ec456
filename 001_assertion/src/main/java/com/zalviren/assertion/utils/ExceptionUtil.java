package com.zalviren.assertion.utils;

import com.zalviren.assertion.AnalysisException;
import com.zalviren.assertion.IndexException;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.util.concurrent.ExecutionException;

import lombok.SneakyThrows;

/***
 * Convenience class to rehydrate expected exceptions in Assertion type domain from gRPC generic
 *   exceptions.
 */
public class ExceptionUtil {

  /**
   * Throws specific Assertion exceptions based on gRPC code.
   */
  @SneakyThrows
  public static void rehydrate(Throwable thr) {
    // Unwraps a future's failure to reach the gRPC error.
    if (thr instanceof ExecutionException) {
      thr = thr.getCause();
    }
    if (!(thr instanceof StatusRuntimeException)) {
      // Anything that is not a gRPC status error is wrapped unchanged.
      throw new RuntimeException(thr);
    }
    StatusRuntimeException grpcError = (StatusRuntimeException) thr;
    Status grpcStatus = grpcError.getStatus();

    // INTERNAL is mapped to AnalysisException and UNKNOWN to IndexException; for any other code
    // the method returns normally without throwing.
    if (grpcStatus.getCode() == Status.Code.INTERNAL) {
      throw new AnalysisException(grpcError.getMessage(), grpcError);
    }
    if (grpcStatus.getCode() == Status.Code.UNKNOWN) {
      throw new IndexException(grpcError.getMessage(), grpcError);
    }
  }
}
