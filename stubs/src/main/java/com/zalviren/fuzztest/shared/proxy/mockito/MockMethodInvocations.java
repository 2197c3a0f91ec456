// Stand-in for the maker's view of the calls made on mocks.
package com.zalviren.fuzztest.shared.proxy.mockito;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

/** The mocks of a test and the calls made on them. */
public interface MockMethodInvocations {
  Collection<?> getMockedObjects();

  /** How often each stubbed method of the mock was called. */
  Map<Method, Long> getStubbedMethodCountsFor(Object mock);

  /** The argument values observed for calls of the method on the mock. */
  Object getObservedArgumentsForMockedMethod(Object mock, Method method, boolean matchers);
}
