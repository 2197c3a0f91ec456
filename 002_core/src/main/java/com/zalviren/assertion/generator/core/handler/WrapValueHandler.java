/*
 * Records simple or value-typed values directly as a ValueNode holding the value and the task's
 * accesses. Other types are denied, and so is a value made by an untaken null-check branch on a
 * type-variable type.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.tir.statement.BranchStatement;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.types.Types;
import com.zalviren.tir.model.runtime.TirRunner;

public class WrapValueHandler implements DecisionFactory {
    private final AssertionContext context;

    public WrapValueHandler(AssertionContext context) {
        this.context = context;
    }

    @Override
    public final Decision decide(TirRunner stepInfo, Task task) {
        Type type = task.getType();
        if (Types.isSimpleType(type) || type.isValueType()) {
            Type taskType = task.getType().getType();
            // All four conditions must hold: a type-variable type, a maker step that the context
            // treats as a null check, and a maker that is a BranchStatement whose branch was not
            // taken.
            boolean isUntakenNullcheckForQualifiedTypeVariable =
                taskType.isTypeVariable()
                && context.isNullCheck(task.getMakerStep())
                && task.getMakerStep() instanceof BranchStatement
                && ((BranchStatement)task.getMakerStep()).isUntaken();
            if (isUntakenNullcheckForQualifiedTypeVariable) {
                return Decision.deny();
            }
            // Values that pass the checks above are expected to be non-null.
            assert task.getValue() != null : "task must have a non-null value";
            task.setObservationNode(new ValueNode(task.getValue(), task.getAccesses()));
            return Decision.accept();
        } else {
            return Decision.deny();
        }
    }
}
