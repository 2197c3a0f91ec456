/*
 * Stops observation at a task when the step that produced its value hits an exclusion rule. A
 * method call matches if its declaring class is excluded, if it fits the self-getter pattern, or
 * if the method itself is excluded. A field access matches on its field type, and a variable
 * declaration matches on its referenced type. Matched tasks get a NoFurtherObserversNode and an
 * allow decision; all other tasks are denied.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.cover.heuristics.rules.ObservationRules;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.access.FieldAccess;
import com.zalviren.tir.model.VariableDeclaration;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.types.Type;

import java.lang.reflect.Method;

/** Special case handler for method calls, field steps and reference steps.
 *
 * <p>When the step matches one of the rules, the task gets a {@link NoFurtherObserversNode} and
 * no sub-tasks are created.
 */
public final class GetterStrategy implements DecisionFactory {
  @Override
  public final Decision decide(TirRunner systemState, Task task) {
    Statement callStep = task.getMakerStep();
    boolean matched = false;
    // The three step kinds are exclusive, but within a method call the rules are checked
    // independently and any single match is enough.
    if (callStep instanceof MethodCall) {
      MethodCall methodCallStep = (MethodCall) callStep;
      Method reflectMethod = (Method) methodCallStep.getMethodRef().resolve();

      Class<?> declaringClass = reflectMethod.getDeclaringClass();
      if (ObservationRules.isExcludedClass(
          declaringClass)) {
        matched = true;
      }
      final boolean matchValue;
      // A method named get<SimpleName>() on a class that returns its own outer type
      if (!ObservationRules.isSelfGetterCandidate(declaringClass)) {
        matchValue = false;
      } else {
        String className = declaringClass.getName();
        // For a declaring class a.b.Outer$Inner, the first '$' and everything after it are
        // stripped to give a.b.Outer, then everything up to the last dot to give Outer. The suffix
        // is then "a.b.Outer a.b.Outer$Inner.getOuter()": the return type, owner and name of a
        // parameterless getter.
        String classNameOuter = className.replaceAll("\\$.*", "");
        String classNameSimple = classNameOuter.replaceAll(".*\\.", "");
        String methodStringSuffix =
            classNameOuter + ' ' + className + ".get" + classNameSimple + "()";
        matchValue = reflectMethod.toGenericString().endsWith(methodStringSuffix);
      }
      if (matchValue) {
        matched = true;
      }
      if (ObservationRules.isExcludedMethod(reflectMethod)) {
        matched = true;
      }
    } else if (callStep instanceof FieldAccess) {
      FieldAccess fieldStep = (FieldAccess) callStep;
      Type fieldType = fieldStep.getFieldType();
      Class<?> fieldClass = fieldType.getRawClass();
      if (ObservationRules.isExcludedClass(fieldClass)) {
        matched = true;
      }
    } else if (callStep instanceof VariableDeclaration) {
      VariableDeclaration refStep = (VariableDeclaration) callStep;
      Type refType = refStep.getReferencedType();
      Class<?> refClass = refType.getRawClass();
      if (ObservationRules.isExcludedClass(refClass)) {
        matched = true;
      }
    }
    if (matched) {
      task.setObservationNode(new NoFurtherObserversNode());
      return Decision.allow();
    }
    return Decision.deny();
  }
}
