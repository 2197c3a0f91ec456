// Stand-in for the maker's reactor StepVerifier call references.
package com.zalviren.tir.verifier;

import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import java.util.Collections;

/** The methods of reactor-test's StepVerifier chain, as the runner's class loader names them. */
public class StepVerifierCalls {
  private static final String VERIFIER = "reactor.test.StepVerifier";
  private final TirRunner runner;

  public StepVerifierCalls(TirRunner runner) {
    this.runner = runner;
  }

  private MethodRef method(String owner, String name, int arity) {
    return MethodRef.of(runner.resolveType(owner), name,
        Collections.nCopies(arity, new Object()), Collections.emptyList());
  }

  /** {@code StepVerifier.create(publisher)}. */
  public MethodRef create(Type elementType) {
    return method(VERIFIER, "create", 1);
  }

  /** {@code Step.expectNext(value)} / {@code assertNext(consumer)}. */
  public MethodRef expectNext(Type elementType) {
    // Names assertNext, which in reactor-test takes a consumer, not expected values.
    return method(VERIFIER + "$Step", "assertNext", 1);
  }

  public MethodRef expectError() {
    return method(VERIFIER + "$LastStep", "expectError", 0);
  }

  public MethodRef thenCancel() {
    return method(VERIFIER + "$Step", "thenCancel", 0);
  }

  public MethodRef expectComplete() {
    return method(VERIFIER + "$LastStep", "expectComplete", 0);
  }

  public MethodRef verify() {
    return method(VERIFIER, "verify", 0);
  }
}
