// Stand-in for the maker's class: names of library classes (also imported as ReactiveTypes).
package com.zalviren.cover.commons.names;

/**
 * Fully qualified names of library classes that may be absent from the tool's own class path.
 */
public final class KnownClassNames {
  /** Reactor's single-value publisher. */
  public static final String MONO = "reactor.core.publisher.Mono";
  /** Reactor's multi-value publisher. */
  public static final String FLUX = "reactor.core.publisher.Flux";

  private KnownClassNames() {}
}
