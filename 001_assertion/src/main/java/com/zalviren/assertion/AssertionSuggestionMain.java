package com.zalviren.assertion;

import com.zalviren.assertion.service.AssertionSuggestionServiceInfo;
import com.zalviren.assertion.service.framework.AssertionService;
import com.zalviren.assertion.service.framework.RemoteServiceRetriever;

import java.io.File;

import lombok.SneakyThrows;

import picocli.CommandLine;

/**
 * Starts the {@code assertion-suggestion} command: parses an {@link AssertionConfig}, starts the
 * service from the jar this class runs from, prints the suggestions (standard output) and errors
 * (standard error) it gives, and shuts the service down.
 */
public final class AssertionSuggestionMain {

  private AssertionSuggestionMain() {}

  /**
   * Exits with 0 when the suggestions came without errors, 1 otherwise, and picocli's exit codes
   * for {@code --help}, {@code --version} and invalid arguments.
   */
  public static void main(final String[] args) {
    final AssertionConfig config = new AssertionConfig();
    // The custom strategy lets picocli answer help and version requests itself; suggest runs only
    // when neither was asked for.
    System.exit(new CommandLine(config).setExecutionStrategy(parseResult -> {
      final Integer helpExitCode = CommandLine.executeHelpRequest(parseResult);
      return helpExitCode != null ? helpExitCode : suggest(config);
    }).execute(args));
  }

  @SneakyThrows
  private static int suggest(final AssertionConfig config) {
    // The service is started from the code source of this class, so the command and the service
    // come from the same jar or classes directory. toURI decodes escaped characters such as spaces
    // before the path is taken.
    final String serviceJar = new File(AssertionSuggestionMain.class.getProtectionDomain()
        .getCodeSource().getLocation().toURI()).getPath();
    // The callback returns null when it gets no client, so a null result here means the service
    // could not be reached.
    final SuggestionResult result = RemoteServiceRetriever.makeSingleServiceCall(
        new AssertionSuggestionServiceInfo(serviceJar, null),
        (AssertionService client) -> client == null ? null : client.getAssertionSuggestions(config));
    if (result == null) {
      System.err.println("The service could not be started from " + serviceJar);
      return 1;
    }
    result.getSuggestions().forEach(System.out::println);
    result.getErrors().forEach(System.err::println);
    // Any error fails the run, even when suggestions were printed.
    return result.getErrors().isEmpty() ? 0 : 1;
  }
}
