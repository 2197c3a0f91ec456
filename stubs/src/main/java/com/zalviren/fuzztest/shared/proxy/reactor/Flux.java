// Stand-in for the maker's reactor Flux proxy.
package com.zalviren.fuzztest.shared.proxy.reactor;

/** A reactor Flux. */
public interface Flux {
  Iterable<Object> toIterable(int prefetch);
}
