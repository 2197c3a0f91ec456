package com.zalviren.assertion.service.framework;

import com.zalviren.assertion.AssertionConfig;
import com.zalviren.assertion.SuggestionResult;
import com.zalviren.assertion.utils.ExceptionUtil;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.cover.client.ServiceClient;
import com.zalviren.fuzztest.command.EssentialTestsCommandProps;
import com.zalviren.fuzztest.main.EssentialTestsCommandResult;
import com.google.common.util.concurrent.ListenableFuture;

import io.grpc.StatusRuntimeException;

import java.util.concurrent.ExecutionException;

/**
 * Client-side operations of the remote service; each blocking default wraps its async counterpart.
 */
public interface AssertionService extends ServiceClient {

    /**
     * Generate assertion suggestions for a method.
     *
     * @param assertionConfig details of the method to generate suggestions for
     *
     * @return a future containing the suggestion result
     */
    ListenableFuture<SuggestionResult> getAssertionSuggestionsAsync(AssertionConfig assertionConfig);

    /**
     * Generate assertion suggestions for a method. This is a blocking
     * call acting as a wrapper for the non-blocking version.
     *
     * @param assertionConfig details of the method to generate suggestions for
     *
     * @return a suggestion result, containing list of possible assertions
     */
    default SuggestionResult getAssertionSuggestions(AssertionConfig assertionConfig) {
        try {
            // Blocks until the remote call finishes.
            return getAssertionSuggestionsAsync(assertionConfig).get();
        } catch (InterruptedException | ExecutionException | StatusRuntimeException exception) {
            // Interruption, execution and gRPC status failures go to ExceptionUtil.rehydrate; if
            // it returns normally, an empty result is returned in place of an exception.
            ExceptionUtil.rehydrate(exception);
            return new SuggestionResult();
        }
    }

    /**
     * Generate essential tests for a method.
     *
     * @param props the properties used to execute the test generation command
     * @return a future containing
     * com.zalviren.fuzztest.main.EssentialTestsCommandResult
     */
    ListenableFuture<EssentialTestsCommandResult> createEssentialTestsAsync(
        EssentialTestsCommandProps props
    );

    /**
     * Generate essential tests for a method. This is
     * a blocking call acting as a wrapper for the non-blocking version.
     *
     * @param props the properties used to execute the test generation command
     * @return com.zalviren.fuzztest.main.EssentialTestsCommandResult the
     *         result of attempting to generate essential tests
     */
    default EssentialTestsCommandResult createEssentialTests(
        EssentialTestsCommandProps props
    ) {
        try {
            // Blocks until the remote call finishes.
            return createEssentialTestsAsync(props).get();
        } catch (InterruptedException | ExecutionException
                | StatusRuntimeException exception) {
            // Failures are logged and reported as a failure result; they are never rethrown.
            Loggers.getLogger(AssertionService.class).error(
                    "Failed to call createEssentialTestsAsync", exception
            );

            return EssentialTestsCommandResult.failure();
        }
    }

    /**
     * Check if the signature is valid. This runs a signature check and
     * returns whether or not the signature is valid.
     *
     * @return true if signature is valid, false otherwise
     */
    ListenableFuture<Boolean> isSignatureValidAsync();

    /**
    * Check if the signature is valid. This runs a signature check and
    * returns whether or not the signature is valid. This is a blocking
    * call acting as a wrapper for the non-blocking version.
    *
    * @return Boolean.TRUE if signature is valid, Boolean.FALSE otherwise
    */
    default Boolean isSignatureValid() {
        try {
            // Interruption and execution errors count as an invalid signature; a
            // StatusRuntimeException is not caught here and propagates.
            return isSignatureValidAsync().get();
        } catch (InterruptedException | ExecutionException exception) {
            return Boolean.FALSE;
        }
    }
}
