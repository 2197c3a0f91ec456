// Stand-in for the maker's user-code information: which classes are the program's own.
package com.zalviren.usercode;

import com.zalviren.tir.types.Type;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Knows the package prefixes of the program's own code and the fields not to observe. */
public class UserCodeInformation {
  private final List<String> prefixes;

  public UserCodeInformation(Collection<String> prefixes) {
    this.prefixes = new ArrayList<>(prefixes);
  }

  /** The user-code prefixes the class name starts with. */
  public Collection<String> findUserCodePrefixes(String className) {
    return prefixes.stream().filter(className::startsWith).collect(Collectors.toList());
  }

  /** The excluded fields of the type and its superclasses, keyed by qualified name: none is excluded. */
  public Map<String, String> getExcludedFields(Type type) {
    return Collections.emptyMap();
  }

  /** The instance fields of the type's class and its superclasses. */
  public Collection<Field> getFields(Type type) {
    List<Field> fields = new ArrayList<>();
    for (Class<?> c = type.getRawClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
          fields.add(f);
        }
      }
    }
    return fields;
  }
}
