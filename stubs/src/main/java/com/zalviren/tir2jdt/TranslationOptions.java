// Stand-in for the maker's options of a TIR translation.
package com.zalviren.tir2jdt;

/** How a TIR is written as Java source. */
public class TranslationOptions {
  /** Lines longer than this are wrapped (not done by this stand-in's printer). */
  public int maxLineLength = 100;
  /** Expressions nested deeper than this are held in variables (not done by this stand-in). */
  public int maxDepth = 10;
  /** Values used once are written where they are used rather than in a variable. */
  public boolean inlineValues = true;
  /** Types are written with their package. */
  public boolean fullyQualify = false;
  /** Comments are added to the code (none are made by this stand-in). */
  public boolean addComments = false;
  /** Variables are declared with {@code var}. */
  public boolean useVar = false;
  /** Import declarations are added for the types used. */
  public boolean addImports = false;
}
