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

import java.time.OffsetTime;
import java.time.ZoneOffset;
import java.util.Collections;

/** Assertion handler for java.time.OffsetTime objects */
public final class OffsetTimeHandler implements DecisionFactory {

  /** {@inheritDoc} */
  @Override
  public final Decision decide(TirRunner runtime, Task task) {
    // Any value that is not an OffsetTime, null included, is denied so that another handler can
    // take it.
    Object object = task.getValue();
    if (object == null || !(task.getValue() instanceof OffsetTime)) {
      return Decision.deny();
    }

    OffsetTime offsetTime = (OffsetTime) task.getValue();
    ZoneOffset zoneOffset = offsetTime.getOffset();
    TirBuilder factory = TirBuilder.forContext(runtime);
    Statement toLocalTimeStmt =
        factory.call(
            new Type(OffsetTime.class),
            "toLocalTime",
            "()Ljava/time/LocalTime;",
            task.getMakerStep());
    // An object node holding the offset observation and the placeholder for the local part.
    ObjectNode objectNode = new ObjectNode();
    // The object node is set on the task before children are attached, so both the offset
    // observer and the local time placeholder sit under it.
    task.setObservationNode(objectNode);
    ObservationNode zoneOffsetToStringObserver =
        ObjectNode.create(
            task.getAccesses(),
            zoneOffset.toString(),
            ReflectionUtils.getMethod(ZoneOffset.class, "toString"));
    // The offset is observed by its toString text and recorded as a getOffset call, so ZoneOffset
    // is not traversed further.
    objectNode.putMethodObserver(
        zoneOffsetToStringObserver, ReflectionUtils.getMethod(OffsetTime.class, "getOffset"));
    // Only the local time is explored further, using the toLocalTime call on the original maker
    // step as its maker, at element access index 0.
    return Decision.explore(
        Collections.singletonList(
            task.withObservationTree(objectNode.placeholderFor(toLocalTimeStmt))
                .withMaker(offsetTime.toLocalTime(), toLocalTimeStmt.getType(), toLocalTimeStmt)
                .withAccess(AccessExpander.elementAccess(task.getValue(), 0))));
  }
}
