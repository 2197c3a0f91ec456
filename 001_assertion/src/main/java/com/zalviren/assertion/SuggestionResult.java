/*
 * Holds suggestion strings and error strings as two mutable lists that the getters return
 * directly, so callers add to them in place, as suggest does with errors. filterSuggestions
 * replaces the suggestion list with a new filtered list rather than removing entries, so a list
 * obtained earlier keeps the old entries. The add methods append and return this for chaining.
 */
package com.zalviren.assertion;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * An object holding the information of a result with given configuration from an "assertion
 * suggestion" call.
 */
public class SuggestionResult {
  private List<String> suggestions;
  private List<String> errors;

  public SuggestionResult() {
    this(new ArrayList<>(), new ArrayList<>());
  }

  /**
   * Both lists are stored as given, so later changes through either reference show in the other.
   */
  public SuggestionResult(final List<String> suggestions, final List<String> errors) {
    this.suggestions = suggestions;
    this.errors = errors;
  }

  public static SuggestionResult of(final List<String> suggestions) {
    return new SuggestionResult(suggestions, new ArrayList<>());
  }

  public final List<String> getSuggestions() {
    return suggestions;
  }

  public final void filterSuggestions(final Predicate<String> filter) {
    this.suggestions = suggestions.stream().filter(filter).collect(Collectors.toList());
  }

  public final List<String> getErrors() {
    return errors;
  }

  public final SuggestionResult addThrowableErrors(final List<Throwable> errors) {
    errors.forEach(throwable -> this.errors.add(throwable.toString()));
    return this;
  }

  public final SuggestionResult addErrors(final List<String> errors) {
    this.errors.addAll(errors);
    return this;
  }
}
