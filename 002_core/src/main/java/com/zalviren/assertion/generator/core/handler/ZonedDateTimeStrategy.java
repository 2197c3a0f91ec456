/*
 * Observes a ZonedDateTime through two parts. The zone is recorded on an ObjectNode under getZone,
 * as a child node built from the zone's toString text. The local date-time comes from a
 * toLocalDateTime call added on the maker step and becomes the single sub-task. That sub-task's
 * observation tree is a placeholder inside the same ObjectNode, so its result lands under that
 * node.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AccessExpander;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.types.Type;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;

/**
 * The value is a {@link ZonedDateTime}.
 */
public final class ZonedDateTimeStrategy implements DecisionFactory {
  @Override
  public final Decision decide(TirRunner systemState, Task task) {
    if (task.getValue() == null || !(task.getValue() instanceof ZonedDateTime)) {
      return Decision.deny();
    }
    ZonedDateTime dateTime = (ZonedDateTime) task.getValue();
    ZoneId zone = dateTime.getZone();
    TirBuilder generator = TirBuilder.forState(systemState);
    Type type = new Type(ZonedDateTime.class);
    Statement localDateTime = generator.invokeVirtual(type, "toLocalDateTime", "()Ljava/time/LocalDateTime;", task.getMakerStep());
    ObjectNode objectNode = new ObjectNode();
    // The ObjectNode is attached first, because the sub-task's placeholder is created from it
    // below.
    task.setObservationNode(objectNode);
    objectNode.putMethodObserver(
        ObjectNode.create(
            task.getAccesses(),
            zone.toString(),
            MethodRef.of(ZoneId.class, "toString")),
        MethodRef.of(ZonedDateTime.class, "getZone"));
    Task localDateTimeTask =
        task.withObservationTree(objectNode.placeholderFor(localDateTime))
            .withMaker(
                dateTime.toLocalDateTime(),
                localDateTime.getType(),
                localDateTime)
            .withAccess(AccessExpander.elementAccess(task.getValue(), 0));
    return Decision.explore(Collections.singletonList(localDateTimeTask));
  }
}
