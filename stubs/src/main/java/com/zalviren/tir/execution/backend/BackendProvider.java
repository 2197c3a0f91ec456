// Stand-in for the maker's TIR backend: the state TIR runs start from (plain, in this process).
package com.zalviren.tir.execution.backend;

import com.zalviren.tir.types.Type;

/** Makes the state TIR runs start from; runs here happen in this process. */
public class BackendProvider {
  /** The state for runs of a TIR testing a class, from the TIR's setup state. */
  public InitialState createState(Object setupState, Object setupOptions, Type testedClass, Object classContext) {
    return new InitialState(setupState);
  }
}
