// Stand-in for the maker's reactor proxy factory.
package com.zalviren.fuzztest.shared.proxy.reactor;

/** Wraps reactor publishers of the program's class loader. */
public interface ReactorFactory {
  Flux makeFlux(Object flux);

  Mono makeMono(Object mono);
}
