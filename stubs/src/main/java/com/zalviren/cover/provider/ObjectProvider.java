// Stand-in for the maker's interface: gives values to pass as arguments of generated calls.
package com.zalviren.cover.provider;

import java.util.Optional;

/**
 * Gives values of a type, to pass as arguments of calls that the generated code makes.
 */
public interface ObjectProvider {
  /**
   * @param type a parameter type
   * @return a value of that type, or empty if this provider cannot give one
   */
  Optional<Object> provide(Class<?> type);
}
