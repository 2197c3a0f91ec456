// Stand-in for the maker's reactor Mono proxy.
package com.zalviren.fuzztest.shared.proxy.reactor;

/** A reactor Mono. */
public interface Mono {
  Object block();
}
