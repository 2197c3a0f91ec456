// Stand-in for the maker's class: text indentation (also imported as TextIndent).
package com.zalviren.cover.utils;

/**
 * Indents text for tree printouts.
 */
public final class TextUtils {
  private TextUtils() {}

  /**
   * @param width number of spaces
   * @return that many spaces
   */
  public static String padding(final int width) {
    return " ".repeat(Math.max(0, width));
  }

  /**
   * @param text text of one or more lines
   * @param width number of spaces
   * @return the text with every line indented by that many spaces
   */
  public static String indent(final String text, final int width) {
    final String pad = padding(width);
    return pad + text.replace("\n", "\n" + pad);
  }
}
