package com.zalviren.assertion.generator.core;

import com.zalviren.cover.commons.reflect.ReflectionUtils;
import com.zalviren.tir.model.statement.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Finds the classes whose fields a recorded value holds, to report fields no observer read. */
public class ValueInspector {
  /** What an inspection found. */
  public static final class InspectionResult {
    /** True when the value may not be looked into (none recorded, or a platform class). */
    public final boolean forbidden;
    /** The value's class and its superclasses below Object. */
    public final List<Class<?>> classes;

    InspectionResult(boolean forbidden, List<Class<?>> classes) {
      this.forbidden = forbidden;
      this.classes = classes;
    }
  }

  /** Inspects the value recorded for the target statement. */
  public InspectionResult inspect(Map<Statement, Object> values, Statement target) {
    // A target with no recorded value gives null here, just as a recorded null does.
    Object value = values.get(target);
    List<Class<?>> classes = new ArrayList<>();
    // Both cases return early as forbidden, with the class list left empty.
    if (value == null || ReflectionUtils.isStandardClass(value.getClass().getName())) {
      return new InspectionResult(true, classes);
    }
    // The list runs most-derived first and stops before Object; a Shop.Counter value gives just
    // [Counter].
    for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      classes.add(c);
    }
    return new InspectionResult(false, classes);
  }
}
