package com.zalviren.assertion.service.remote;

import com.zalviren.assertion.AssertionConfig;
import com.zalviren.assertion.AssertionSuggester;
import com.zalviren.assertion.SuggestionResult;
import com.zalviren.assertion.service.framework.AssertionService;
import com.zalviren.cover.signature.SignatureVerifier;
import com.zalviren.fuzztest.command.EssentialTestsCommandProps;
import com.zalviren.fuzztest.command.FuzztestConfigBuilder;
import com.zalviren.fuzztest.main.EssentialTestsCommandResult;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.time.Duration;

/**
 * Class created to expose the client with the server side connection being created locally and use
 * the same interface/API as the client.
 * Specifically, this makes the service available without a server. As a
 * result, there's no lifespan interruption in this case and there's no need for a connection at
 * the server's end.
 * It could be seen as a client without a server.
 */
public class RemoteAssertionLocalClient implements AssertionService {
  /**
   * Suggestions are computed in this process on the calling thread, with no channel involved.
   */
  private AssertionSuggester suggester;
  private final FuzztestConfigBuilder fuzztestConfigBuilder;

  /** Constructor.*/
  public RemoteAssertionLocalClient() {
    suggester = new AssertionSuggester();
    fuzztestConfigBuilder = new FuzztestConfigBuilder();
  }

  /**
   * Always true because there is no remote side that could be down.
   */
  public boolean ping() {
    return true;
  }

  /**
   * Nothing to wait for; kept so callers can treat local and remote clients alike.
   */
  public void waitForConnection(Duration timeout) {

  }

  /**
   * Request to get suggestions for assertions.
   *
   * @param assertionConfig a configuration for the type of suggestions that are required.
   * @return a {@link SuggestionResult} object computed locally.
   */
  @Override
  public ListenableFuture<SuggestionResult> getAssertionSuggestionsAsync(
      AssertionConfig assertionConfig) {
    // Runs synchronously; the returned future is already complete, and an exception here
    // propagates to the caller instead of failing the future.
    SuggestionResult result = suggester.suggest(assertionConfig);
    return Futures.immediateFuture(result);
  }

  /**
   * Request to run fuzztest and get essential tests.
   */
  @Override
  public ListenableFuture<EssentialTestsCommandResult> createEssentialTestsAsync(
      EssentialTestsCommandProps essentialTestProps) {
    // Blocks the caller for the full run; only the finished result is wrapped in a future.
    EssentialTestsCommandResult result =
        essentialTestProps.withConfig(fuzztestConfigBuilder).run();
    return Futures.immediateFuture(result);
  }

  /**
   * Request a signature validity check.
   * @return a future holding true if the signature is valid, otherwise false.
   */
  @Override
  public ListenableFuture<Boolean> isSignatureValidAsync() {
     // The check runs in this process, unlike the remote client, which asks the server.
     return Futures.immediateFuture(SignatureVerifier.getInstance().checkSignature());
  }
}
