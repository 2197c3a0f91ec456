// Stand-in for the maker's view of a static mock.
package com.zalviren.fuzztest.shared.proxy.mockito;

/** A mock of the static methods of a class. */
public interface IMockedStatic {
  Class<?> getMockedClass();
}
