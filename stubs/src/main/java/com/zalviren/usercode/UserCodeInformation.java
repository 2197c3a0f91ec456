// Stand-in for the maker's user-code information: which classes are the program's own.
package com.zalviren.usercode;

import com.zalviren.tir.types.Type;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Knows the package prefixes of the program's own code and the fields not to observe. */
public class UserCodeInformation {
  private final List<String> prefixes;
  private final Map<String, String> excludedFields = new LinkedHashMap<>();

  public UserCodeInformation(Collection<String> prefixes) {
    this.prefixes = new ArrayList<>(prefixes);
  }

  /** The user-code prefixes the class name starts with. */
  public Collection<String> findUserCodePrefixes(String className) {
    return prefixes.stream().filter(className::startsWith).collect(Collectors.toList());
  }

  /** Marks a field (owner class name and field name) as not to be observed. */
  public void excludeField(String className, String fieldName) {
    excludedFields.put(className + "." + fieldName, fieldName);
  }

  /** The excluded fields of the type and its superclasses, keyed by qualified name. */
  public Map<String, String> getExcludedFields(Type type) {
    Map<String, String> result = new LinkedHashMap<>();
    for (Class<?> c = type.getRawClass(); c != null; c = c.getSuperclass()) {
      String owner = c.getName() + ".";
      excludedFields.forEach((k, v) -> {
        if (k.startsWith(owner)) {
          result.put(k, v);
        }
      });
    }
    return result;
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
