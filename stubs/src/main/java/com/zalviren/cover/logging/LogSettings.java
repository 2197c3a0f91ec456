// Stand-in for the outside logging settings: debug output follows the slf4j configuration.
package com.zalviren.cover.logging;

/**
 * Logging switches read by the generators.
 */
public final class LogSettings {

  /**
   * True when the configured logging prints debug messages.
   */
  public static boolean debugEnabled = Loggers.getLogger("com.zalviren").isDebugEnabled();

  private LogSettings() {}
}
