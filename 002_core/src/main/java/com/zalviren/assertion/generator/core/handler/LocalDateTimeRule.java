/*
 * Handles LocalDateTime values by splitting each into two child tasks, one built from
 * toLocalDate() and one from toLocalTime(), each with its own TIR invocation on the parent's maker
 * step. Both children's placeholders belong to one ObjectNode set as the parent's observation, so
 * their trees end up under that node. Values that are not LocalDateTime are denied.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AccessExpander;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.assertion.generator.core.observation.ObservationTreePlaceholder;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.model.runtime.TirRunner;

import java.time.LocalDateTime;
import java.util.Arrays;

/**
 * Rule for LocalDateTime objects.
 *
 * <p>The value is split into its date and time components, which are observed separately.
 */
public final class LocalDateTimeRule implements DecisionFactory {

  @Override
  public final Decision decide(final TirRunner context, final Task task) {
    if (task.getValue() != null && task.getValue() instanceof LocalDateTime) {
      final LocalDateTime localDateTime = (LocalDateTime) task.getValue();
      
      // Both invocations use the parent's maker step as receiver, and their descriptors fix the
      // return types of the two statements.
      final TirBuilder stepBuilder = TirBuilder.create(context);
      final Statement localDateStep = stepBuilder.invoke(
          Type.of(Type.of(LocalDateTime.class)), 
          "toLocalDate", "()Ljava/time/LocalDate;", task.getMakerStep(), new Statement[0]);
          
      final Statement localTimeStep = stepBuilder.invoke(
          Type.of(Type.of(LocalDateTime.class)), 
          "toLocalTime", "()Ljava/time/LocalTime;", task.getMakerStep(), new Statement[0]);

      final ObjectNode objectNode = new ObjectNode();

      task.setObservationNode(objectNode);

      // Each placeholder is keyed by its invocation, so the date tree and the time tree hang under
      // their own statements.
      final ObservationTreePlaceholder dateNode = 
              objectNode.placeholderFor(localDateStep);
      
      final ObservationTreePlaceholder timeNode = 
              objectNode.placeholderFor(localTimeStep);
      
      // The element indices 0 for the date and 1 for the time keep the two children's access paths
      // distinct.
      final Task localDate = task
          .withObservationTree(dateNode)
          .withMaker(localDateTime.toLocalDate(), localDateStep.getType(), localDateStep)
          .withAccess(AccessExpander.elementAccess(task.getValue(), 0));
        
      final Task localTime = task
          .withObservationTree(timeNode)
          .withMaker(localDateTime.toLocalTime(), localTimeStep.getType(), localTimeStep)
          .withAccess(AccessExpander.elementAccess(task.getValue(), 1));
      
      // Both children are explored, the date first.
      return Decision.explore(Arrays.asList(localDate, localTime));
    } else {
      return Decision.deny();
    }
  }
}
