/*
 * Turns the runtime values of a test's local variables into Java assertion code. For each variable
 * whose slot index has a recorded value, the value becomes a TIR. Every assertion step is then
 * sliced out with the steps it depends on, rebuilt around the same act step, translated to Java
 * and cut down to the method body. Assertions are grouped by the variable's start line, and
 * failures of single variables are gathered as throwables and returned with them in a
 * SuggestionResult.
 */
package com.zalviren.assertion;

import com.zalviren.assertion.utils.ReplaceString;
import com.zalviren.assertion.utils.VariableInfo;
import com.zalviren.combiner.license.LicenseCheck;
import com.zalviren.cover.instrumentation.TransientClassLoader;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.fuzztest.main.ValueToTirConverter;
import com.zalviren.index.ClassIndex;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import com.zalviren.tir.Tir;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.TirJsonWriter;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.steps.ActStep;
import com.zalviren.tir.model.steps.AssertionStep;
import com.zalviren.tir.model.steps.Step;
import com.zalviren.tir.utils.DependencySlicer;
import com.zalviren.tir2jdt.JavaName;
import com.zalviren.tir2jdt.TirTranslator;
import com.zalviren.tir2jdt.TranslationOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.slf4j.Logger;

/**
 * Top-level class for generating assertion code.
 */
class AssertionGenerator {
  private static final Logger logger = Loggers.getLogger(AssertionGenerator.class);

  private AssertionGenerator() {}

  /**
   * Lets checked exceptions, such as one from closing the converter, escape without a throws
   * clause.
   */
  @SneakyThrows
  static SuggestionResult generateAssertions(Map<Integer, Object> localVariables,
      TransientClassLoader classLoader,
      Iterable<VariableInfo> availableLocalVariables,
      ClassIndex diffblueIndex, String assertionPackage) {
    // One converter serves every variable and is closed only after the result is built.
    try (ValueToTirConverter converter =
        new ValueToTirConverter(classLoader, diffblueIndex, assertionPackage)) {
      final List<Throwable> throwables = new LinkedList<>();
      final TreeMap<Integer, List<String>> localVariableLineNumberToGeneratedAssertions =
          new TreeMap<>();
      // Starts negative and is folded with each checked variable's result; it later decides
      // whether assertions are kept and which error is reported.
      int errorCode = -2;

      for (VariableInfo availableLocalVariable : availableLocalVariables) {
        int varIndex = availableLocalVariable.index;
      
        // Slots without a recorded value are skipped, and the recorder stores no null references,
        // so a variable holding null gets no assertion.
        if (localVariables.containsKey(varIndex)) {
          errorCode = LicenseCheck.combine(errorCode, LicenseCheck.check(
              availableLocalVariable.signature, 10, 3, 10, false));
          // If assertion generation fails, we want to continue trying to generate others, rather than
          // fail early.
          try {
            int lineNumber = availableLocalVariable.startLine.lineNumber;
            final Object value = localVariables.get(varIndex);

            logger.info(String.format("Launching assertion generation for variable %s, type %s, value %s",
                availableLocalVariable.name, availableLocalVariable.signature, value == null ? "null"
                    : ReplaceString.limitLength(value.toString(), 80)));

            Tir tir = converter.convert(value, availableLocalVariable.signature);

            LicenseCheck.checkIntegrity(TirJsonWriter.toJson(tir).toJSONString());

            // Keyed by the variable's start line. A second variable starting on the same line
            // adds its assertions after the first one's.
            localVariableLineNumberToGeneratedAssertions.computeIfAbsent(lineNumber,
                line -> new ArrayList<>()).addAll(tir.getSteps().stream()
                .filter((Step step) -> {
                  return step instanceof AssertionStep;
                }).map((Step step) -> {
                  return DependencySlicer.slice(step, tir);
                }).map((Set<Step> slice) -> {
                  // Keep only the steps the assertion depends on
                  List<Step> keptSteps = tir.getSteps().stream()
                      .filter(slice::contains).collect(Collectors.toList());
                  // Filtering the full step list keeps the original step order. Losing the act
                  // step throws, and the outer catch records that. No assertion of this variable
                  // is then added, though its line already has a list from computeIfAbsent.
                  if (!keptSteps.contains(tir.getActStep())) {
                    throw new RuntimeException("Must not filter out the act step of a test");
                  }
                  // Rebuilds a TIR from only the kept steps, around the same act step and context,
                  // with an empty set and an empty list for the other builder inputs.
                  TirBuilder builder = new TirBuilder(new TirRunner());
                  ActStep actStep = tir.getActStep();
                  return builder.build(keptSteps, actStep, new TreeSet<>(), new ArrayList<>(),
                      actStep.getContext());
                }).map((Tir curTir) -> {
                  JavaName clazz =
                      JavaName.of("FAKE_CLASS_NAME", JavaName.Kind.ClassName);
                  JavaName method =
                      JavaName.of("FAKE_METHOD_NAME", JavaName.Kind.MethodName);
                  TranslationOptions options = new TranslationOptions();
                  options.maxLineLength = Integer.MAX_VALUE;
                  options.maxDepth = 10;
                  options.inlineValues = true;
                  options.fullyQualify = false;
                  options.addComments = false;
                  options.useVar = false;
                  options.addImports = false;

                  TirTranslator translator =
                      new TirTranslator(
                          clazz, method, curTir, options, true, false, false, true);
                  translator.translate();
                  // Standalone GenAssertions.FAKE.act() statements are deleted, and other such
                  // calls become the variable's name, so the assertions refer to the test's own
                  // variable.
                  translator.applyRewrite((MethodDeclaration node, ASTRewrite rewrite) -> {
                    node.accept(new FakeActRemover(rewrite,
                        availableLocalVariable.name));
                  });
                  String code = translator.getCode();
                  // Extract out the stuff between braces
                  int start = code.indexOf('{');
                  // The first '{' opens the class and the second opens the method, and the '}'
                  // before the last one closes the method. For 'class C { void m() { x; } }' the
                  // body is 'x;', and braces nested inside the body are kept.
                  int leftBraceIndex = code.indexOf('{', start + 1);
                  int rightBraceIndex = code.lastIndexOf('}', code.lastIndexOf('}') - 1);
                  String raw = code.substring(leftBraceIndex + 1, rightBraceIndex).trim();
                  String assertion = ReplaceString.condenseTest(raw);
            


                  logger.info("Generated Assertion: {}", ReplaceString.limitLength(assertion, 80));
                  return assertion;
                }).collect(Collectors.toList()));
          } catch (Throwable t) {
            // Catching Throwable keeps one failing variable from stopping the others.
            throwables.add(t);
          }
        }
      }

      final int errCode = errorCode;
      final List<String> generatedAssertions = new LinkedList<>();
      localVariableLineNumberToGeneratedAssertions.values().forEach((List<String> asserts) -> {
        if (errCode < 0) {
          generatedAssertions.addAll(0, asserts);
        }
      });

      final SuggestionResult result = SuggestionResult.of(generatedAssertions).addThrowableErrors(throwables);
      // A code from 0 to 3 selects one of the four messages as an extra error; any non-negative
      // code has already dropped the assertions above.
      if (errCode >= 0 && errCode < 4) {
        result.addErrors(Collections.singletonList(Arrays.asList("Invalid product's signature.",
                "The product is used after the expiry date.",
                "Expired duration associated with the TIR.",
                "Invalid code integrity of the processed TIR.")
                .get(errCode)));
      }

      return result;
    }
  }
}
