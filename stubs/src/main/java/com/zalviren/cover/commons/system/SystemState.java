// Stand-in for the maker's class (plain): restores the JVM-wide state that user code may change.
package com.zalviren.cover.commons.system;

import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The JVM-wide state that user code can change: system properties, the default time zone and
 * the default locale, as they were when this class was first used.
 */
public final class SystemState {
  private static final Properties PROPERTIES = (Properties) System.getProperties().clone();
  private static final TimeZone TIME_ZONE = TimeZone.getDefault();
  private static final Locale LOCALE = Locale.getDefault();

  private SystemState() {}

  /**
   * Puts the system properties, the default time zone and the default locale back to their
   * first-seen values: properties added since are removed, changed or removed ones set again.
   */
  public static void reset() {
    for (String key : System.getProperties().stringPropertyNames()) {
      if (!PROPERTIES.containsKey(key)) {
        System.clearProperty(key);
      }
    }
    for (String key : PROPERTIES.stringPropertyNames()) {
      if (!PROPERTIES.getProperty(key).equals(System.getProperty(key))) {
        System.setProperty(key, PROPERTIES.getProperty(key));
      }
    }
    TimeZone.setDefault(TIME_ZONE);
    Locale.setDefault(LOCALE);
  }
}
