package com.zalviren.assertion.utils;

import java.util.Arrays;

/**
 * Class to house the cleanup of test text before it is displayed.
 */
public class ReplaceString {
  private ReplaceString() {
  }

  /**
   * Removes comment lines and empty lines and joins the remaining lines, keeping a line break
   * only after lines ending in a semicolon.
   *
   * @param text test to be sent for condensing.
   */
  public static String condenseTest(String text) {
    // Splitting on the platform separator means text with other line endings stays as one line.
    return Arrays.stream(text.split(System.lineSeparator()))
        .map(String::trim)
        .filter(line -> !line.startsWith("//")) // drop comment lines
        .filter(line -> !line.isEmpty()) // and empty lines
        // now we have all the real code lines in the order they appear
        // merge the lines for the final result, you could use Collectors.joining
        // for this but it doesn't keep line breaks when appropriate
        .reduce(
            (line, next) -> {
              // For example, "a(" and "b);" become "a( b);", and "x;" followed by "y" becomes
              // "x;\ny".
              if (line.endsWith(";")) {
                return line + "\n" + next; // end of a statement, keep the line break
              }
              return line + ' ' + next;
            }
        ).orElse("");
  }

  /**
   * Reduces a long string of text to a maximum size of maxLength.
   *
   * @param text text to be reduced.
   */
  public static String limitLength(String text, int maxLength) {
    if (text.length() <= maxLength) {
      return text;
    }
    // The result is exactly maxLength characters including "..."; a maxLength below 3 gives a
    // negative substring end and throws.
    return text.substring(0, maxLength - 3) + "...";
  }
}
