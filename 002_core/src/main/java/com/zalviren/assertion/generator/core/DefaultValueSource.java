/*
 * Answers the executor's capture queries. On each positive answer for a return value, an argument
 * or `this`, it first begins an observation of that kind on the shared observer. Exceptions are
 * judged without beginning any observation. Once reset has been called, every query answers false
 * and nothing is begun, so reset ends capturing for good.
 */
package com.zalviren.assertion.generator.core;

import com.zalviren.cover.commons.reflect.ExceptionTypes;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Types;
import com.zalviren.tir.types.Type;

import java.util.Collection;

/**
 * The default value source. Each capture begins an observation
 * of the matching kind on the strategy.
 */
public class DefaultValueSource implements CapturePolicy {
    /**
     * False until reset is called; nothing here sets it back to false.
     */
    private boolean stopped;
    private final Observer strategy;

    /**
     * @param strategy the observer
     */
    public DefaultValueSource(Observer strategy) {
        this.strategy = strategy;
        this.stopped = false;
    }


    @Override
    public final void reset() {
        stopped = true;
    }

    @Override
    public final boolean capturesReturn() {
        if (stopped) {
            return false;
        }
        this.strategy.begin(ObservationKind.FOR_RETURN_VALUE);
        return true;
    }

    @Override
    public final boolean shouldCaptureException(
            MethodCall statement,
            Throwable ex,
            Collection readSteps) {
        if (stopped) {
            return false;
        }
        if (!(statement instanceof MethodCall)) {
            return false;
        }
        // Read steps that hold a Class are checked first: a match on any of them captures the
        // exception before the return type is consulted.
        if (readSteps.stream().anyMatch(e -> e instanceof Class && ExceptionTypes.matches(((Class<?>) e).getName(), ex))) {
            return true;
        }
        // Otherwise the exception is captured only if it matches the name of the called method's
        // declared return type.
        final Class<?> resultType = statement.getMethod().getReturnType().getJavaClass();
        return ExceptionTypes.matches(resultType.getName(), ex);
    }

    @Override
    public boolean shouldCaptureArgument(Statement argument) {
        if (stopped) {
            return false;
        }
        // Arguments of ignored, unsupported or anonymous types are refused without beginning an
        // observation.
        final Type type = argument.getType();

        // skip ignored types
        if (!Types.isIgnoredType(type)
                && !Types.isUnsupportedType(type)
                && !type.isAnonymous()) {
            this.strategy.begin(ObservationKind.FOR_ARGUMENT);
            return true;
        }

        return false;
    }

    /**
     * Does this value source provide observations
     * for the value of `this`
     *
     * @return true if instance value is recorded
     */
    @Override
    public boolean capturesInstance() {
        if (stopped) {
            return false;
        }
        this.strategy.begin(ObservationKind.FOR_THIS);
        return true;
    }
}
