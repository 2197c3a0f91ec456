package com.zalviren.fuzztest.main;

import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.AssertionGenerator;
import com.zalviren.assertion.generator.core.BoundedObserver;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.cover.instrumentation.TransientClassLoader;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.index.ClassIndex;
import com.zalviren.tir.Tir;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.execution.backend.BackendProvider;
import com.zalviren.tir.model.VariableDeclaration;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.steps.ActStep;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.types.Type;
import com.zalviren.usercode.UserCodeInformation;
import java.util.Collections;
import java.util.Set;
import org.slf4j.Logger;

/**
 * Turns a recorded value into a TIR whose act step yields it, and lets the assertion generator add
 * the assertion steps that check it.
 */
public final class ValueToTirConverter implements AutoCloseable {
  private static final Logger logger = Loggers.getLogger(ValueToTirConverter.class);

  /** The name the act's receiver is written with; FakeActRemover replaces its act() calls. */
  static final String FAKE_RECEIVER = "GenAssertions.FAKE";

  private final TransientClassLoader classLoader;
  private final ClassIndex index;
  private final String assertionPackage;

  /** What the act of a converted TIR calls: it gives the recorded value. */
  public static final class RecordedValue {
    private final Object value;

    RecordedValue(Object value) {
      this.value = value;
    }

    public Object act() {
      return value;
    }
  }

  /**
   * @param classLoader the loader of the tested classes
   * @param index the index of the project's classes
   * @param assertionPackage the package of the test; classes under it are the user's code
   */
  public ValueToTirConverter(TransientClassLoader classLoader, ClassIndex index, String assertionPackage) {
    this.classLoader = classLoader;
    this.index = index;
    this.assertionPackage = assertionPackage;
  }

  /**
   * A TIR whose act yields the value, with the assertion steps that check it; assertions that do
   * not hold when the TIR is run again are left out.
   *
   * @param value the recorded value
   * @param signature the type descriptor of the variable that held it
   */
  public Tir convert(Object value, String signature) {
    // The builder and the act step share one runner, so statements built here run where the
    // receiver's value is bound.
    TirRunner runner = new TirRunner(classLoader);
    TirBuilder builder = TirBuilder.create(runner);
    // The receiver is bound to a live RecordedValue, so running the act only returns the recorded
    // value and runs no user code.
    VariableDeclaration receiver =
        VariableDeclaration.bound(Type.of(RecordedValue.class), FAKE_RECEIVER, new RecordedValue(value));
    builder.append(receiver);
    MethodCall act = builder.invoke(MethodRef.of(RecordedValue.class, "act"), receiver, new Statement[0]);
    // The act takes the declared type, so assertions use it rather than the runtime class; e.g.
    // "I" gives int, not Integer.
    act.setType(typeOf(signature, value));
    Tir tir = new Tir(runner, Collections.singletonList(new ActStep(builder.getStatements(), runner)));

    AssertionContext context = AssertionContext.create(tir, new BackendProvider(),
        BoundedObserver.create(Collections.emptyList()),
        new UserCodeInformation(Collections.singletonList(assertionPackage == null ? "" : assertionPackage)),
        assertionPackage);
    // Only the count is used here; it tells computeOutcomes whether any assertion was generated.
    int generated = new AssertionGenerator(null).generateAssertions(Task.create(value, act), context).size();
    // The statements returned here are the unstable ones, whose result differed when the TIR was
    // run again.
    Set<Statement> unstable = context.generateAssertions(AssertionContext.getTimeout().toMillis());
    context.computeOutcomes(generated > 0, unstable);
    logger.info("Converted value of {} to a TIR with {} assertions, {} unstable", signature, generated,
        unstable.size());
    return tir;
  }

  /** The variable's type from its descriptor; the value's class when the descriptor cannot be loaded. */
  private Type typeOf(String descriptor, Object value) {
    try {
      switch (descriptor) {
        case "Z": return Type.of(boolean.class);
        case "B": return Type.of(byte.class);
        case "C": return Type.of(char.class);
        case "S": return Type.of(short.class);
        case "I": return Type.of(int.class);
        case "J": return Type.of(long.class);
        case "F": return Type.of(float.class);
        case "D": return Type.of(double.class);
        default:
          // Array descriptors are already names Class.forName accepts once slashes become dots,
          // e.g. "[Ljava/lang/String;" becomes "[Ljava.lang.String;". Object descriptors lose
          // their "L" and ";", e.g. "Ljava/util/List;" becomes "java.util.List".
          String name = descriptor.startsWith("[") ? descriptor.replace('/', '.')
              : descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
          // The false argument loads the class without running its static initializer.
          return Type.of(Class.forName(name, false, classLoader));
      }
    } catch (ClassNotFoundException | RuntimeException e) {
      logger.debug("Cannot load the type {}", descriptor, e);
      return Type.of(value == null ? Object.class : value.getClass());
    }
  }

  @Override
  public void close() {
    // close only logs; it closes neither the loader nor the index.
    logger.debug("Closing the converter of the index {}", index);
  }
}
