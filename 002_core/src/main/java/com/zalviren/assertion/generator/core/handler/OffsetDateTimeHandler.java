package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AccessExpander;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.cover.commons.reflect.ReflectionUtils;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.model.runtime.TirRunner;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Collections;

/** Assertion handler for java.time.OffsetDateTime objects */
public final class OffsetDateTimeHandler implements DecisionFactory {

  /** {@inheritDoc} */
  @Override
  public final Decision decide(TirRunner runtime, Task task) {
    // Any value that is not an OffsetDateTime, null included, is denied so that another handler
    // can take it.
    Object object = task.getValue();
    if (object == null || !(task.getValue() instanceof OffsetDateTime)) {
      return Decision.deny();
    }

    OffsetDateTime offsetDateTime = (OffsetDateTime) task.getValue();
    ZoneOffset zoneOffset = offsetDateTime.getOffset();
    TirBuilder factory = TirBuilder.forContext(runtime);
    Statement toLocalDateTimeStmt =
        factory.call(
            new Type(OffsetDateTime.class),
            "toLocalDateTime",
            "()Ljava/time/LocalDateTime;",
            task.getMakerStep());
    // An object node holding the offset observation and the placeholder for the local part.
    ObjectNode objectNode = new ObjectNode();
    // The object node is set on the task before children are attached, so the offset observer
    // and the local date-time placeholder both end up under the node this task owns.
    task.setObservationNode(objectNode);
    ObservationNode zoneOffsetToStringObserver =
        ObjectNode.create(
            task.getAccesses(),
            zoneOffset.toString(),
            ReflectionUtils.getMethod(ZoneOffset.class, "toString"));
    // The offset is observed through its toString text and recorded as a getOffset call, so no
    // further traversal of ZoneOffset is needed.
    objectNode.putMethodObserver(
        zoneOffsetToStringObserver,
        ReflectionUtils.getMethod(OffsetDateTime.class, "getOffset"));
    // Only the local date-time part is explored further, using the toLocalDateTime call on the
    // original maker step as its maker, at element access index 0.
    return Decision.explore(
        Collections.singletonList(
            task.withObservationTree(objectNode.placeholderFor(toLocalDateTimeStmt))
                .withMaker(
                    offsetDateTime.toLocalDateTime(), toLocalDateTimeStmt.getType(), toLocalDateTimeStmt)
                .withAccess(AccessExpander.elementAccess(task.getValue(), 0))));
  }
}
