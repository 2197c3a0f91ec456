/*
 * Replaces a Stream observation with a List of at most five of its elements, both at runtime and
 * as the generated expression stream.limit(5).collect(Collectors.toList()). decide acts only on a
 * Stream value whose maker statement the shared tracker already holds. It then consumes the stream
 * once to build the list, makes the new task's observation tree this task's node, and asks for the
 * list to be explored. toLimitedList is public static and builds the expression from a maker
 * statement alone.
 */
package com.zalviren.assertion.generator.core.handler;

import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.Decision;
import com.zalviren.assertion.generator.core.DecisionFactory;
import com.zalviren.assertion.generator.core.Task;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.TypeUtils;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.model.runtime.TirRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Handle streams using a limited collect.
 *
 * <p>At most the first five elements of a stream are collected into a list, which is then
 * observed in place of the stream.
 */
public final class StreamHandler implements DecisionFactory {
  private final AssertionContext tracker;

  public StreamHandler(AssertionContext tracker) {
    this.tracker = tracker;
  }

  @Override
  public final Decision decide(TirRunner runtime, Task task) {
    Statement makerStep = task.getMakerStep();
    // Both conditions are required, and a null value fails the instanceof test.
    if (!(task.getValue() instanceof Stream) || !tracker.containsStatement(makerStep)) {
      return Decision.deny();
    }

    TirBuilder m = TirBuilder.forContext(runtime);

    // Stream<String> gives String, while a raw type or one with several type arguments gives
    // TypeUtils.UNKNOWN.
    Type elementType = unwrapElementType(task.getType());

    // the collected values are typed as a list of the stream's element type
    Type streamType = new Type(List.class, elementType);

    // the stream is built as a list - limited to 5 items.
    // Code = stream.limit(5).collect(Collectors.toList()).
    Statement listExpression = toLimitedList(m, makerStep);
    // limit and collect consume the runtime stream, so the list becomes the value from here on. A
    // stream of 8 elements yields its first 5, and one of 3 yields all 3.
    Task collectTask =
        task.resetObservation()
            .withMaker(
                ((Stream) task.getValue()).limit(5).collect(Collectors.toList()),
                streamType,
                listExpression)
            .withoutAccesses();
    // The parent's node is the child's tree, so whatever the list exploration fills in becomes
    // this stream's observation.
    task.setObservationNode(collectTask.getObservationTree());
    return Decision.explore(Collections.singletonList(collectTask));
  }

  public static Statement toLimitedList(TirBuilder m, Statement makerStep) {
    // The element type is derived again from the maker statement's type, not from a task type.
    Type elementType = unwrapElementType(makerStep.getType());
    Type listType = new Type(List.class, elementType);

    Statement streamStatement = limitStream(m, makerStep.getType(), makerStep);
    return collectToList(m, listType, streamStatement);
  }

  private static Statement collectToList(
      TirBuilder m, Type listType, Statement streamStatement) {
    // collect's receiver is rebuilt as Stream<E> from the list's single type argument.
    Type streamType = new Type(Stream.class, listType.getTypeArgs()[0]);
    Type collectorsType = new Type(Collectors.class);
    MethodRef toListMethod =
        MethodRef.of(
            collectorsType,
            "toList",
            Collections.emptyList(),
            Collections.singletonList(listType.getTypeArgs()[0]));

    MethodCall toListCall = m.staticCall(toListMethod);

    MethodRef collectMethod =
        MethodRef.of(
            streamType,
            "collect",
            Collections.singletonList(toListMethod.getParamTypes()),
            Arrays.asList(listType, Type.of(Collections.emptyList())));

    return m.call(collectMethod, streamStatement, toListCall);
  }

  private static Statement limitStream(TirBuilder m, Type streamType, Statement streamStatement) {
    // This limit of five must match the runtime limit(5) in decide, or the generated code and the
    // observed list would disagree.
    Literal limitExpr = m.literal(int.class, 5);
    return m.call(streamType, "limit", "(J)Ljava/util/stream/Stream;", streamStatement, limitExpr);
  }

  private static Type unwrapElementType(Type streamType) {
    return streamType.isParameterized() && streamType.getTypeArgs().length == 1
        ? streamType.getTypeArgs()[0]
        : TypeUtils.UNKNOWN;
  }
}
