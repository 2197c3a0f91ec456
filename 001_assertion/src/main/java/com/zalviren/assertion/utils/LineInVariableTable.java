package com.zalviren.assertion.utils;

import javassist.bytecode.LineNumberAttribute;
import javassist.bytecode.MethodInfo;

/**
 * Class to store the line and pc and convenience methods to find the next line after a pc in the
 * method code.
 */
public class LineInVariableTable {
  public final int lineNumber;
  public final int index;

  private LineInVariableTable(LineNumberAttribute.Pc pc) {
    this.lineNumber = pc.line;
    this.index = pc.index;
  }

  private LineInVariableTable(int lineNumber, int index) {
    this.lineNumber = lineNumber;
    this.index = index;
  }

  /**
   * Factory method to get the next line equal to or bigger than the given position.
   */
  public static LineInVariableTable nextAfter(MethodInfo method, int pc) {
    LineNumberAttribute defnLineAttribute =
        (LineNumberAttribute) method.getCodeAttribute().getAttribute(LineNumberAttribute.tag);

    // toNearPc picks the table entry nearest the pc, so the index may differ from the pc given.
    return new LineInVariableTable(defnLineAttribute.toNearPc(pc));
  }

  /**
   * Factory method to initialise the line with not-adjusting for proximity constraints near the pc.
   */
  public static LineInVariableTable ofPc(MethodInfo method, int pc) {
    // Keeps the exact pc as the index and only looks up its line.
    return new LineInVariableTable(method.getLineNumber(pc), pc);
  }
}
