/*
 * Rewrites one method so that, at the start of a chosen source line, it passes the current values
 * of selected local variables to LocalVariableRecorder and then returns. Store instructions seen
 * before that point tell which slots hold values and which load opcode reads each one. The first
 * visit of the target line, or any void return reached first in visit order, triggers the inserted
 * calls.
 */
package com.zalviren.assertion.instrumentation;

import com.zalviren.assertion.utils.LineInVariableTable;
import com.zalviren.assertion.utils.VariableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Instruments the target bytecode at a specific line with call to the LocalVariableRecorder.
 */
class InstrumentingMethodVisitor extends MethodVisitor {
  private final LineInVariableTable lineAtWhichToInsert;
  private final Map<Integer, Integer> storeOpcodesToLoadOpcodes = new HashMap<Integer, Integer>() {
    {
      put(Opcodes.ASTORE, Opcodes.ALOAD);
      put(Opcodes.DSTORE, Opcodes.DLOAD);
      put(Opcodes.FSTORE, Opcodes.FLOAD);
      put(Opcodes.LSTORE, Opcodes.LLOAD);
      put(Opcodes.ISTORE, Opcodes.ILOAD);
    }
  };

  /**
   * Maps a slot index to its load opcode, filled from stores seen before the insertion; a later
   * store to the same slot overwrites the entry.
   */
  private final HashMap<Integer, Integer> loadCodeForVariable = new HashMap<>();
  private final VariableInfo[] variableInfos;
  private boolean instrumented = false;

  InstrumentingMethodVisitor(final MethodVisitor methodVisitor,
      final LineInVariableTable lineAtWhichToInsert,
      final VariableInfo[] variableInfos) {
    super(Opcodes.ASM7, methodVisitor);
    this.lineAtWhichToInsert = lineAtWhichToInsert;
    this.variableInfos = variableInfos;
  }

  private void addRecorderCalls() {

    final String recorderClass = Type.getInternalName(LocalVariableRecorder.class);

    // call beginRecord() method on recorder class
    super.visitMethodInsn(Opcodes.INVOKESTATIC, recorderClass, "beginRecord", "()V", false);

    // add calls to record for each of the variables of interest
    Arrays.stream(variableInfos)
        .filter((VariableInfo v) -> loadCodeForVariable.containsKey(v.index))
        .filter((VariableInfo v) -> v.lastPositionInScopeIsAfter(lineAtWhichToInsert.index))
        .forEach((VariableInfo v) -> {
          final int loadOpcode = loadCodeForVariable.get(v.index);

          // References go through record(int, Object). Primitives keep their own descriptor to
          // reach the matching overload, so a long with signature J calls (IJ)V.
          String descriptor = "Ljava/lang/Object;";
          if (loadOpcode != Opcodes.ALOAD) {
            descriptor = v.signature;
          }

          // push variable id value onto stack
          super.visitLdcInsn(v.index);

          // load the variable on the stack
          super.visitVarInsn(loadOpcode, v.index);

          // call the record function that handles the
          // current variable type
          super.visitMethodInsn(Opcodes.INVOKESTATIC, recorderClass, "record", "(I" + descriptor + ")V", false);
        });

    // end record captures values
    super.visitMethodInsn(Opcodes.INVOKESTATIC, recorderClass, "endRecord", "()V", false);

    // return immediately after records captured
    super.visitInsn(Opcodes.RETURN);
  }

  @Override
  public void visitLineNumber(int line, Label start) {
    super.visitLineNumber(line, start);
    // Placed after the line-number label, so the calls run before the line's own code; the flag
    // stops repeats when the same line number is visited again.
    if (line == lineAtWhichToInsert.lineNumber && !this.instrumented) {
        addRecorderCalls();
        instrumented = true;
    }
  }

  @Override
  public void visitInsn(int opcode) {
      // The flag is not set here, so every RETURN reached before the target line gets its own
      // recorder calls.
      if (!instrumented && opcode == Opcodes.RETURN) {
          addRecorderCalls();
      }
      super.visitInsn(opcode);
  }

  @Override
  public void visitVarInsn(final int opcode, final int var) {
    if (!instrumented) {
        if (storeOpcodesToLoadOpcodes.containsKey(opcode)) {
          loadCodeForVariable.put(var, storeOpcodesToLoadOpcodes.get(opcode));
        }
    }
    super.visitVarInsn(opcode, var);
  }
}
