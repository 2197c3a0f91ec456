package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.TypeUtils;
import com.zalviren.tir.model.runtime.TirRunner;

/**
 * The value is a {@link Class}.
 */
public class ClassStrategy implements DecisionFactory {
  @Override
  public final Decision decide(TirRunner systemState, Task task) {
    if (!TypeUtils.isClassType(task.getType())) {
      return Decision.deny();
    }

    // The type check alone gates this cast; a null value trips the assertion next.
    Class<?> value = (Class<?>) task.getValue();
    assert value != null : "Expected non-null value";
    task.setObservationNode(new ValueNode(
        value, task.getAccesses()));
    return Decision.accept();
  }

  /**
   * Adds assertions that the class held by the passed step matches the passed class.
   *
   * @param builder       the assertion builder for the assertions.
   * @param clazz the expected class.
   * @param step  the step whose value is checked.
   * @return {@code true} if assertions were added for the passed class.
   */
  public static boolean assertClassMatches(TirBuilder builder, Class<?> clazz, Statement step) {
    // Primitive and array classes are compared by name, since they can't be loaded with
    // Class.forName by that name in the same way.
    if (clazz.isPrimitive() || clazz.isArray()) {
      Statement expected = builder.literal(String.class, clazz.getName());
      Statement actual =
          builder.invokeVirtual(
              step.getType(), "getName", "()Ljava/lang/String;", step);
      builder.assertEquals(
          expected, actual, "The actual class name must match the expected one.");
      return true;
    } else {
      String canonicalClassName = clazz.getCanonicalName();
      // Classes without a canonical name, such as anonymous or local classes, get no assertion and
      // the method returns false.
      if (canonicalClassName != null) {
        Statement literal = builder.stringLiteral(clazz.getName());
        // Class.forName with the binary name is compared against the step value.
        builder.assertSameValue(
            builder.call(TypeUtils.classForName(), new Statement[] {literal}),
            step, "The actual class must match the expected one.", false);
        return true;
      }
    }
    return false;
  }
}
