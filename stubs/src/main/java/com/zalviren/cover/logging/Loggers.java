// Stand-in for the outside logger factory: hands on to slf4j.
package com.zalviren.cover.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The one logger factory (also imported as LoggerFactory, Logging and CoverLogging).
 */
public final class Loggers {

  private Loggers() {}

  /**
   * @param type the class the logger is named after
   * @return the slf4j logger for the class
   */
  public static Logger getLogger(Class<?> type) {
    return LoggerFactory.getLogger(type);
  }

  /**
   * @param name the logger name
   * @return the slf4j logger of that name
   */
  public static Logger getLogger(String name) {
    return LoggerFactory.getLogger(name);
  }

  /**
   * Short form of {@link #getLogger(Class)}.
   */
  public static Logger get(Class<?> type) {
    return getLogger(type);
  }
}
