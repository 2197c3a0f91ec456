/*
 * Collects assertion entries, each pairing an assertion kind with the statement it targets and the
 * statements that assert on it, plus an exclusion outcome recorded per assertion step. Entries
 * arrive through addAssertion or merge, and exclusions through registerExclusions or merge.
 * toString renders both as one fixed-width table. findMissingObserver inspects the entries that
 * have no steps and reports the fields that would need an observer.
 */
package com.zalviren.assertion.generator.core;

import com.zalviren.cover.commons.reflect.FieldReference;
import com.zalviren.cover.commons.reflect.ReflectionUtils;
import com.zalviren.cover.message.limitation.MissingObserverMessage;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.utils.StatementPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Keeps track of assertions that have been added to a test.
 *
 * Used for logging, but also to find missing observers.
 */
public final class AssertionRegistry {
  /**
   * Immutable record of one assertion. Steps are added only by building a copy with withSteps, so
   * an entry made through the package constructor starts with an empty list.
   */
  public static final class AssertionEntry {
    public final AssertionKind kind;
    @Nullable public final Statement target;
    public final List<Statement> steps;

    /** An entry of the kind for the target; the flags byte is not used. */
    AssertionEntry(AssertionKind kind, @Nullable Statement target, byte flags) {
      this(kind, target);
    }

    /**
     * An empty step list marks the entry as having no assertion steps yet, and findMissingObserver
     * inspects only such entries.
     */
    private AssertionEntry(AssertionKind kind, @Nullable Statement target) {
      this(kind, target, Collections.emptyList());
    }

    private AssertionEntry(AssertionKind kind, @Nullable Statement target, List<Statement> steps) {
      this.kind = kind;
      this.target = target;
      this.steps = steps;
    }

    /**
     * Returns a new entry with the same kind and target instead of changing this one, and stores
     * the given list as passed.
     */
    public AssertionEntry withSteps(List<Statement> steps) {
      return new AssertionEntry(kind, target, steps);
    }

    /**
     * @return fields that the generated assertion depends on that are not observed.
     */
    final List<FieldReference> findMissingFields(ValueInspector valueInspector,
                                                 Map<Statement, Object> valueOfStep) {
      // Without a target there is nothing to inspect, so no field is reported.
      if (target == null) {
        return Collections.emptyList();
      }
      ValueInspector.InspectionResult inspectionResult = valueInspector.inspect(valueOfStep, target);
      // A forbidden inspection result also yields no fields.
      if (inspectionResult.forbidden) {
        return Collections.emptyList();
      }
      // Gathers the fields of every class the inspection reached. The filter keeps instance fields
      // and static non-final fields, and drops only static final ones.
      return ReflectionUtils
          .collectFields(
              inspectionResult.classes,
              field -> {
                if (ReflectionUtils.isStatic(field)) {
                  // Static final fields are constants and need no observer.
                  if (ReflectionUtils.isFinal(field)) {
                    return false;
                  }
                  return true;
                }
                return true;
              });
    }

    enum AssertionKind {
      RETURN_VALUE,
      ARGUMENT,
      INSTANCE,
      VERIFY_MOCKS,
      EXCEPTION,
      EXTRA_STEP
    }
  }

  /** A list of everything that is being asserted on. */
  private final List<AssertionEntry> assertions = new ArrayList<>();

  /** The exclusion recorded for each assertion step. */
  private final Map<Statement, Outcome> exclusions = new LinkedHashMap<>();

  public void addAssertion(AssertionEntry assertion) {
    assertions.add(assertion);
  }

  /**
   * Appends the other registry's entries after this one's. An exclusion for a step already present
   * is replaced by the other's value, and the map keeps first-insertion order.
   */
  public void merge(AssertionRegistry other) {
    assertions.addAll(other.assertions);
    exclusions.putAll(other.exclusions);
  }

  /**
   * Null keys are dropped; every other key is kept.
   */
  void registerExclusions(Map<Statement, Outcome> selected) {
    selected.forEach(
        (Statement key, Outcome value) -> {
          if (key instanceof Statement) {
            exclusions.put(key, value);
          }
        });
  }

  private String formatEntry(AssertionEntry assertion) {
    // An entry with no steps prints one row, with NA as its exclusion and the target printed as
    // is. Otherwise each step gets its own row, with its exclusion looked up by step and shown as
    // None when absent.
    if (assertion.steps.isEmpty()) {
      return String.format(
          "%20s | %14s | %30s | %20s%n",
          assertion.kind,
          "NA",
          assertion.target,
          "None"
      );
    }
    return assertion
        .steps
        .stream()
        .map(
            step ->
                String.format(
                    "%20s | %14s | %30s | %20s%n",
                    assertion.kind,
                    Optional.ofNullable(exclusions.get(step)).map(Enum::toString).orElse("None"),
                    StatementPrinter.print(assertion.target),
                    StatementPrinter.print(step)))
        .collect(Collectors.joining());
  }

  @Override
  public String toString() {
    // A header row comes first, followed by the rows of each entry in insertion order, all with
    // the same column widths.
    return String.format(
               "%20s | %14s | %30s | %20s%n",
               "Assertion on",
               "Exclusion",
               "Target Step",
               "Assertion Step"
           )
           + assertions
           .stream()
           .map(this::formatEntry)
           .collect(Collectors.joining());
  }

  /** Checks whether the test observes all fields required to pass the assertions. */
  public Optional<MissingObserverMessage> findMissingObserver(
      ValueInspector valueInspector, Map<Statement, Object> expected) {
    // Only entries without assertion steps are checked. Their missing fields are joined into one
    // list, so a single message can name fields from several targets.
    List<FieldReference> missingFields =
        assertions
            .stream()
            .filter(assertion -> assertion.steps.isEmpty())
            .flatMap(assertion -> assertion.findMissingFields(valueInspector, expected).stream())
            .collect(Collectors.toList());
    // An empty list means no needed field is missing, so no message is produced.
    if (!missingFields.isEmpty()) {
      return Optional.of(new MissingObserverMessage(missingFields));
    }
    return Optional.empty();
  }

}
