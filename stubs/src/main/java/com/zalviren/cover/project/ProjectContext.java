// Stand-in for the maker's class: the project under analysis, as a provider of argument values.
package com.zalviren.cover.project;

import com.zalviren.cover.provider.ObjectProvider;
import java.util.Optional;

/**
 * The project under analysis. As an {@link ObjectProvider} it gives plain values: zero or false
 * for primitives and their wrappers, the empty string, and the first constant of an enum.
 */
public class ProjectContext implements ObjectProvider {
  @Override
  public Optional<Object> provide(final Class<?> type) {
    if (type == boolean.class || type == Boolean.class) {
      return Optional.of(Boolean.FALSE);
    } else if (type == char.class || type == Character.class) {
      return Optional.of('\0');
    } else if (type == byte.class || type == Byte.class) {
      return Optional.of((byte) 0);
    } else if (type == short.class || type == Short.class) {
      return Optional.of((short) 0);
    } else if (type == int.class || type == Integer.class) {
      return Optional.of(0);
    } else if (type == long.class || type == Long.class) {
      return Optional.of(0L);
    } else if (type == float.class || type == Float.class) {
      return Optional.of(0f);
    } else if (type == double.class || type == Double.class) {
      return Optional.of(0d);
    } else if (type == String.class) {
      return Optional.of("");
    } else if (type.isEnum() && type.getEnumConstants().length > 0) {
      return Optional.of(type.getEnumConstants()[0]);
    }
    return Optional.empty();
  }
}
