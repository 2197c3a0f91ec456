package com.zalviren.assertion.utils;

import com.zalviren.assertion.AnalysisException;
import com.zalviren.cover.instrumentation.TransientClassLoader;
import com.zalviren.cover.logging.Loggers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.LoaderClassPath;
import javassist.NotFoundException;
import javassist.bytecode.LineNumberAttribute;
import javassist.bytecode.LocalVariableAttribute;
import javassist.bytecode.MethodInfo;

import lombok.SneakyThrows;

import org.slf4j.Logger;

/**
 * Class to store the details of the local variable table for the given method combined with the
 * line number attribute of the same.
 * This is a combination of the variable info and the line info to provide what we currently want
 * to store about a known variable in the method's local table info.
 */
public class VariableInfo {
  private static final Logger logger = Loggers.getLogger(VariableInfo.class);

  public String name;
  public String signature;
  public int index;
  public LineInVariableTable startLine;
  // The pc where this variable goes out of scope; it stays null when that pc is on the
  // method's last line.
  // Note that it does not necessarily mean there's no statements after the specified pc at this
  // line number
  public Integer lastPositionInScope = null;

  /**
   * Using the method's local variable attributes and the method's line attributes, create an array
   * containing all the method's scope for the current local variables.
   */
  @SuppressWarnings( {"PMD.AvoidReassigningLoopVariables", "PMD.OnlyOneReturn"})
  public static VariableInfo[] localVariables(MethodInfo method) {
    // LocalVariableAttribute contains a symbol table with information about all the local variables in a method
    LocalVariableAttribute table = (LocalVariableAttribute) method.getCodeAttribute().getAttribute(LocalVariableAttribute.tag);
    // Returns null rather than an empty array; callers must check for it.
    if (table == null) {
      logger.warn("No local variable attribute for method " + method.getName());
      logger.warn("The class may not have been compiled with debugging information");
      return null;
    }

    final LineNumberAttribute lineTableAttribute = (LineNumberAttribute) method.getCodeAttribute().getAttribute(LineNumberAttribute.tag);
    // This takes the line of the last table entry, which is not always the largest line number.
    final int finalLine = lineTableAttribute.lineNumber(lineTableAttribute.tableLength() - 1);
    final VariableInfo[] info = new VariableInfo[table.tableLength()];
    for (int i = 0; i < info.length; ++i) {
      info[i] = new VariableInfo();
      info[i].index = table.index(i);
      info[i].name = table.variableName(i);
      // signature is the type descriptor of the variable
      info[i].signature = table.signature(i);
      info[i].startLine = LineInVariableTable.ofPc(method, table.startPc(i));
      // The first pc past the variable's range, where it has gone out of scope.
      final int variableLastPc = table.startPc(i) +  table.codeLength(i);
      final int variableLastLine = method.getLineNumber(variableLastPc);
      // A scope that ends on the method's last line is treated as open to the end and left null.
      if (variableLastLine != finalLine) {
        info[i].lastPositionInScope = variableLastPc;
      }
    }
    return info;
  }

  @SneakyThrows
  @SuppressWarnings({"PMD.AvoidDuplicateLiterals","PMD.AvoidCatchingNPE"})
  public static MethodInfo methodInfo(String classNameWithDots, String methodName, TransientClassLoader classLoader) {
    CtClass clazz;
    try {
      final ClassPool pool = new ClassPool(true);
      pool.appendClassPath(new LoaderClassPath(classLoader));
      clazz = pool.getCtClass(classNameWithDots);
    } catch (NotFoundException e) {
      throw new AnalysisException(String.format("Class %s does not seem to be loaded", classNameWithDots), e);
    }
    CtMethod method;
    try {
      method = clazz.getDeclaredMethod(methodName);
    } catch (NotFoundException e) {
      throw new AnalysisException(String.format("Could not find method %s of class %s", methodName, clazz.getName()), e);
    }
    return method.getMethodInfo();
  }

  /**
   * Gets all of the variable data at a specified position in the method.
   *
   * @param position will be within a scope for all the identified variables in the method.
   * @return a list of identified variables as per their scope within the method.
   */
  public static List<VariableInfo> localVariables(MethodInfo method, LineInVariableTable position) {
    // A method without a local variable table has no variables to give.
    final VariableInfo[] info = localVariables(method);
    if (info == null) {
      return Collections.emptyList();
    }
    // Each local slot index is visited once, even if several variables reuse it.
    final Set<Integer> indices = Arrays.stream(info).map(v -> v.index).collect(Collectors.toSet());
    return indices.stream()
        .map(index -> lastDefinedAtPosition(Arrays.stream(info), position.index, index))
        .filter(Optional::isPresent)
        .map(Optional::get)
        .collect(Collectors.toList());
  }

  /**
   * Gets a single identified variable that is scoped by its defined position in the method.
   *
   * @param within a stream of variable info objects, usually from calling
   *               {@link #localVariables(MethodInfo)}
   * @param position line within method will be within a scope for the identified variable.
   * @param variableIndex the index of the variable in the method's local variable table.
   */
  public static Optional<VariableInfo> lastDefinedAtPosition(
      Stream<VariableInfo> within, int position, int variableIndex) {
    // Keeps, among variables in this slot that start at or before the position, the one that
    // starts latest.
    return within
        .filter(v -> v.index == variableIndex)
        .filter(v -> v.startLine.index <= position)
        .reduce((v1, v2) -> v1.startLine.index > v2.startLine.index ? v1 : v2);
    // several variables can share this index, e.g. when an earlier variable's scope has ended
    // or an outer scope variable is shadowed by an inner one:
    // { int i = 3; { int i = 4; a(); } }
    // either way we're interested in the variable defined closest to our position
  }

  // This function checks whether a given position is located within the position of the current
  // variable or not.
  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  public boolean lastPositionInScopeIsAfter(int position) {
    // A null end means the scope reaches the method end, so it is treated as still in scope.
    if (lastPositionInScope != null && lastPositionInScope <= position) {
      return false;
    }
    return true;
  }

}
