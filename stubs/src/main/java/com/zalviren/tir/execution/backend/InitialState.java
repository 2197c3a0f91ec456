// Stand-in for the maker's TIR run state.
package com.zalviren.tir.execution.backend;

/** The state a TIR run starts from. */
public class InitialState {
  private final Object state;

  public InitialState(Object state) {
    this.state = state;
  }

  /** The backend's state object (a recording state when reads are recorded). */
  public Object getState() {
    return state;
  }
}
