/*
 * Walks a tree of run-time observations as a visitor and emits assertion statements into a TIR
 * builder; each visit method receives the statement whose value its node describes and passes
 * derived statements (field reads, calls, elements, casts) to child nodes. Every visit opens a
 * NodeScope, which pushes the node onto nodeStack and records node→statement in stepsByNode. The
 * step listener reports each added AssertionStatement, together with the nodes open at that
 * moment, to the context's observer. Flux and Mono children are rendered inside builders pushed
 * for lambdas. SameNodes whose referenced node has no statement yet are queued and retried by
 * render after the full walk, before the builder on top is built.
 */
package com.zalviren.assertion.generator.core.renderer;

import com.zalviren.assertion.generator.core.AssertionContext;
import com.zalviren.assertion.generator.core.GeneratorUtils;
import com.zalviren.assertion.generator.core.Observer;
import com.zalviren.assertion.generator.core.handler.ArrayStrategy;
import com.zalviren.assertion.generator.core.handler.ClassStrategy;
import com.zalviren.assertion.generator.core.handler.FluxMonoRule;
import com.zalviren.assertion.generator.core.handler.OptionalHandler;
import com.zalviren.assertion.generator.core.handler.StreamHandler;
import com.zalviren.assertion.generator.core.observation.CastObservationNode;
import com.zalviren.assertion.generator.core.observation.CollectionNode;
import com.zalviren.assertion.generator.core.observation.CompositeNode;
import com.zalviren.assertion.generator.core.observation.EqualNode;
import com.zalviren.assertion.generator.core.observation.IndirectNode;
import com.zalviren.assertion.generator.core.observation.MapNode;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ObjectNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.assertion.generator.core.observation.ObservationNodeVisitor;
import com.zalviren.assertion.generator.core.observation.SameNode;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.cover.commons.names.KnownClassNames;
import com.zalviren.cover.commons.reflect.FieldReference;
import com.zalviren.cover.commons.reflect.FieldTypes;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.tir.Tir;
import com.zalviren.tir.Argument;
import com.zalviren.tir.StatementBlock;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.ast.CastExpression;
import com.zalviren.tir.code.LambdaParameter;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.statement.AssertionStatement;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;
import com.zalviren.tir.type.resolve.MethodResolver;
import com.zalviren.tir.model.runtime.TirRunner;
import com.zalviren.tir.types.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builds an assertion using the tree of observations recorded during run-time.
 */
public class AssertionRenderer implements ObservationNodeVisitor<Void, Statement> {

  /**
   * Statements go to the top builder; more than one entry means rendering is inside a Flux/Mono
   * lambda pushed by visitCollection.
   */
  private final Stack<TirBuilder> builders = new Stack<>();
  /**
   * The chain of nodes whose scopes are open, from the root down to the node being visited; it is
   * reported to the observer for each assertion.
   */
  private final Stack<ObservationNode> nodeStack = new Stack<>();
  /**
   * Keeps entries after their scope closes, so resolveSameNode can look up the statement of any
   * node already visited; with the context constructor it is the context's own outcomes map.
   */
  public final Map<ObservationNode, Statement> stepsByNode;
  /**
   * SameNodes can reference earlier parts in the tree, for which a step might not be created yet. This queue keeps
   * pending SameNodes, preserving the sequence. They will be resolved at the end.
   */
  private final Queue<Pair<SameNode, Statement>> pendingSameNodes = new ArrayDeque<>();
  /**
   * Null with the TirRunner constructor, which makes the SameNode membership check in visitMock
   * pass without looking at any steps.
   */
  private final Tir tir;
  private final Consumer<Statement> stepListener;

  /**
   * Builds a renderer whose listener does nothing, so no assertion is reported to an observer, and
   * whose node map is private to this instance.
   */
  AssertionRenderer(TirRunner tirRoot) {
    stepsByNode = new LinkedHashMap<>();
    stepListener = statement -> {
    };
    pushBuilder(TirBuilder.create(tirRoot));
    tir = null;
  }

  private AssertionRenderer(AssertionContext context) {
    Observer observer = context.getStrategy();
    tir = context.getInitialTir();
    stepsByNode = context.outcomes;

    // Non-assertion steps such as field reads and calls are ignored; the node list is a snapshot
    // taken when the assertion is added, with repeated nodes removed.
    stepListener = (Statement statement) -> {
      if (statement instanceof AssertionStatement) {
        observer.recordTarget(statement, nodeStack.stream().distinct().collect(Collectors.toList()), context);
      }
    };
    pushBuilder(TirBuilder.create(context.getRunner()));
  }

  private TirBuilder currentBuilder() {
    return builders.peek();
  }

  /**
   * Every builder gets the listener before it becomes current, so assertions added inside nested
   * lambda builders are reported as well.
   */
  private void pushBuilder(TirBuilder builder) {
    builder.addStepListener(stepListener);
    builders.push(builder);
  }

  public final boolean isNested() {
    if (builders.size() > 1) {
      return true;
    }
    return false;
  }

  /**
   * Renders an object observation as an assertion.
   *
   * @param node the object node to render
   * @param targetExpression the expression that is being vetted
   */
  @Override
  public Void visitObject(final ObjectNode node, final Statement targetExpression) {

    // Try-with-resources pops nodeStack even if a child visit throws, keeping the stack in line
    // with the recursion.
    try (NodeScope scope = new NodeScope(node, targetExpression)) {
      //Process any field observers
      for (Map.Entry<FieldReference, ObservationNode> fieldNodeEntry : node.fieldNodes.entrySet()) {
        FieldReference field = fieldNodeEntry.getKey();
        TirBuilder tirBuilder = currentBuilder();
        TirRunner typeResolver = tirBuilder.getTypeResolver();
        // The field is resolved through the runner's class loader, the same one used to resolve
        // the declaring type below.
        Field reflectField = field.resolve(typeResolver.getClassLoader());
        assert reflectField != null :
                new StringBuilder().append("The field ").append(field).append(
                        " does not exist despite being in the observer tree").toString();
        Statement fieldValue;
        String fieldName = field.getFieldName();
        // The declaring class comes from reflection, so a field inherited from a superclass is
        // read through its declaring type, not the target's type.
        Type declaringType = Type.of(typeResolver.resolveType(reflectField.getDeclaringClass().getName()));

        // if a field is declared static, we shouldn't try to access it as a non-static
        if (Modifier.isStatic(reflectField.getModifiers())) {
          // A static field is read through its declaring type, without using targetExpression.
          fieldValue = currentBuilder().readStaticField(declaringType, fieldName, FieldTypes.typeOf(reflectField));
        } else {
          fieldValue = currentBuilder().readField(reflectField, targetExpression);
        }
       // The field read becomes the target of the field's own observation subtree.
       fieldNodeEntry.getValue().accept(this, fieldValue);
      }

      //process any method observers for methods that are called with no args
      Type targetExpType = targetExpression.getType();
      for (Map.Entry<MethodRef, ObservationNode> methodNodeEntry : node.methodNodes.entrySet()) {
        MethodRef method = methodNodeEntry.getKey();
        // No-argument calls are resolved against the target's static type with an empty parameter
        // list.
        MethodRef methodCall = newMethodCall(method, targetExpType, Collections.emptyList());
        MethodCall call = currentBuilder().invoke(methodCall, targetExpression, new Statement[0]);
        methodNodeEntry.getValue().accept(this, call);
      }

      //process any methods which are called with arguments
      for (Map.Entry<Pair<MethodRef, List<Argument>>, ObservationNode> methodNodeEntry
              : node.methodArgNodes.entrySet()) {
        Pair<MethodRef, List<Argument>> methodArgPair = methodNodeEntry.getKey();
        MethodRef method = methodArgPair.first;
        List<Argument> args = methodArgPair.second;
        List<Statement> argSteps = args.stream().map(Argument::toStep).collect(Collectors.toList());
        // Argument statements are registered on the builder before the call that uses them is
        // added.
        args.forEach(currentBuilder()::addArgument);

        MethodRef methodCall = newMethodCall(method, targetExpType, argSteps);
        MethodCall invokeExpression = currentBuilder().invokeWithArguments(methodCall, targetExpression, argSteps);
        methodNodeEntry.getValue().accept(this, invokeExpression);
      }
      return null;
    }
  }

  private MethodRef newMethodCall(MethodRef method, Type declType,
                                            List<Statement> args) {
    // The overload is chosen from the declaring type and the static types of the argument
    // statements.
    return MethodResolver.resolve(currentBuilder().getTypeResolver().getClassLoader(), declType, method,
        args.stream().map(Statement::getType).toArray(Type[]::new));
  }

  /**
   * Renders a value observation as an assertion.
   *
   * @param node the value node to render
   * @param target the expression that is being vetted
   */
  @Override
  public Void visitValue(final ValueNode node, final Statement target) {
    try (NodeScope scope = new NodeScope(node, target)) {
      TirBuilder builder = currentBuilder();
      Object value = node.value;
      Type type = target.getType();

      // A null observation becomes an equality check against a null literal typed like the target.
      if (value == null) {
        Literal nullLiteral = builder.nullLiteral(type);
        builder.assertEquals(nullLiteral, target, "The actual value does not match the expectation.");
      } else if (value instanceof Date) {
        Date dateValue = (Date) value;
        // Dates are compared only at day granularity: both sides are formatted with the same
        // pattern in the default time zone, so two times on the same day pass.
        String rep = new SimpleDateFormat("yyyy-MM-dd").format(dateValue);
        Literal expectedDate = builder.stringLiteral(rep);
        Literal pattern = builder.stringLiteral("yyyy-MM-dd");
        MethodCall simpleDateFormat = builder.construct(new Type(SimpleDateFormat.class, new Type[0]),
            "(Ljava/lang/String;)V", new Statement[]{pattern});

        MethodCall format = builder.invokeMethod(new Type(SimpleDateFormat.class, new Type[0]), "format",
            "(Ljava/util/Date;)Ljava/lang/String;", simpleDateFormat, new Statement[]{target});
        builder.assertEquals(expectedDate, format, "Dates differ.");
      } else if (value instanceof ClassLoader) {
        // class loaders are only checked against null
        Literal nullLiteral = builder.nullLiteral(target.getType());
        builder.assertNotEquals(nullLiteral, target, "classloader must not be null", true);
      } else if (value instanceof BigDecimal) {
        // toString keeps the scale, so a recorded 1.50 is rebuilt as new BigDecimal("1.50") rather
        // than as 1.5.
        Literal str = builder.stringLiteral(value.toString());
        MethodCall bigDecimalCtor = builder.construct(new Type(BigDecimal.class, new Type[0]),
            "(Ljava/lang/String;)V", new Statement[]{str});
        builder.assertEquals(bigDecimalCtor, target, "");
      } else if (value instanceof Class) {
        ClassStrategy.assertClassMatches(builder, (Class) value, target);
      } else if (value instanceof Optional) {
        // Only an empty Optional may appear here; it is rendered as an isPresent check expecting
        // false.
        assert (!((Optional) value).isPresent()) : "Only empty Optional allowed as value node.";
        OptionalHandler.buildIsPresentCheck(builder, false, target);
      } else {
        GeneratorUtils.buildEqualityAssertion(builder, value, type, target);
      }

      return null;
    }
  }

  /**
   * Renders a collection observation as an assertion.
   *
   * @param node the collection node to render
   * @param target the expression that is being vetted
   */
  @Override
  public Void visitCollection(final CollectionNode node, final Statement target) {
    try (NodeScope scope = new NodeScope(node, target)) {
      List<Pair<Statement, ObservationNode>> steps;

      // Branches are tried in order on the target's static type; List and Set must come before the
      // general Collection branch, which would otherwise catch them.
      Type targetType = target.getType().getTypeInfo();
      if (targetType.isArray()) {
        steps = renderArray(currentBuilder(), node, target);
      } else if (List.class.isAssignableFrom(targetType.getRawClass())) {
        steps = ListElementRenderer.collectListElements(currentBuilder(), node, target);
      } else if (Set.class.isAssignableFrom(targetType.getRawClass())) {
        steps = SetCollectionRenderer.render(currentBuilder(), node, target);
      } else if (Stream.class.isAssignableFrom(targetType.getRawClass())) {
        // The same node is visited again with the list as target; its new scope overwrites the
        // node's stepsByNode entry, so later SameNodes resolve to the list, not the stream.
        Statement targetList = StreamHandler.toLimitedList(currentBuilder(), target);
        steps = Collections.singletonList(Pair.of(targetList, node));
      } else if (Collection.class.isAssignableFrom(targetType.getRawClass())) {
        // Other collections get only a size check; their children are not rendered.
        CollectionRenderer.addSizeAssertion(currentBuilder(), node.size(), target);
        steps = Collections.emptyList();
      } else {
        // only Flux and Mono publishers are left
        if (!targetType.getClassName().equals(KnownClassNames.FLUX)
                && !targetType.getClassName().equals(KnownClassNames.MONO)) {
          throw new AssertionError("Made a CollectionNode for a step that didn't return an array or a collection: "
                  + targetType.getRawClass());
        }
        // The publisher's first type argument is the element type handed to the lambda chain.
        Type elementType = Type.of(targetType.getTypeArguments()[0]);
        List<Pair<LambdaParameter, TirBuilder>> fluxChain =
                FluxMonoRule.buildFluxChainFromObservations(currentBuilder(), target, elementType, node);

        // The i-th child is visited against the i-th lambda parameter inside that lambda's own
        // builder.
        for (int i = 0; i < fluxChain.size(); i++) {
          ObservationNode observation = node.children.get(i);
          LambdaParameter expression = fluxChain.get(i).getFirst();

          pushBuilder(fluxChain.get(i).getSecond());
          observation.accept(this, expression);
          // Popping restores the enclosing builder before the next child is rendered.
          builders.pop();
        }
        return null;
      }
      renderSteps(steps);
      return null;
    }
  }

  private List<Pair<Statement, ObservationNode>> renderArray(TirBuilder builder, CollectionNode node,
                                                             Statement target) {
    Type arrayType = target.getType().getTypeInfo();
    int size = node.size();
    // The length check is always emitted first, so an empty array needs nothing more.
    builder.assertEquals(builder.primitiveLiteral(int.class, size), builder.arrayLength(target),
        "The actual array length must match the expected one.");
    if (size == 0) {
      return Collections.emptyList();
    }
    int maxLiteralLength = ArrayStrategy.arrayLengthLimit(arrayType.getComponentType());
    // When the whole array is asserted as one literal, no per-element steps are returned.
    if (assertArrayLiteral(builder, node, target, arrayType, maxLiteralLength)) {
      return Collections.emptyList();
    }
    return collectArrayElements(builder, node, target);
  }

  /**
   * Asserts the whole array against an array literal, if it is short enough and holds only value nodes.
   *
   * @return whether the assertion was rendered
   */
  private static boolean assertArrayLiteral(TirBuilder builder, CollectionNode node, Statement target,
                                            Type arrayType, int maxLiteralLength) {
    Type componentType = arrayType.getComponentType();
    int size = node.size();
    // Arrays longer than the component type's limit are never rendered as a literal.
    if (size > maxLiteralLength) {
      return false;
    }
    List<Literal> elementLiterals = new ArrayList<>(size);
    Type literalType = TypeUtils.literalTypeOf(componentType);
    List<Object> values = new ArrayList<>(size);
    // All children are checked before any literal is made, so a non-value child leaves the builder
    // untouched and the caller falls back to per-element steps.
    for (int index = 0; index < size; index++) {
      ObservationNode child = node.children.get(index);
      if (!(child instanceof ValueNode)) {
        return false;
      }
      values.add(((ValueNode) child).value);
    }
    for (Object value : values) {
      elementLiterals.add(builder.valueLiteral(Type.of(literalType), value));
    }
    builder.assertArrayEquals(builder.arrayLiteral(Type.of(componentType), elementLiterals), target,
        "The actual array must match the expected one.", false);
    return true;
  }

  // Only the elements at both ends of the array are rendered.
  private static List<Pair<Statement, ObservationNode>> collectArrayElements(TirBuilder builder,
                                                                             CollectionNode node, Statement target) {
    final int maxRenderedElements = 50;
    int size = node.size();
    List<Pair<Statement, ObservationNode>> elements = new ArrayList<>();
    // With an edge count e, indices below e and above size-1-e are kept; for size 10 and e = 3
    // that is 0, 1, 2 and 7, 8, 9, and arrays of size 2e or less keep all elements.
    int edgeCount = GeneratorUtils.computeEdgeCount(maxRenderedElements);
    for (int index = 0; index < size; index++) {
      if (index < edgeCount || index > size - 1 - edgeCount) {
        ObservationNode child = node.children.get(index);
        elements.add(Pair.of(builder.arrayElement(target, builder.intLiteral(index)), child));
      }
    }
    return elements;
  }

  /**
   * Each child is visited with its paired statement, in list order.
   */
  private void renderSteps(final List<Pair<Statement, ObservationNode>> steps) {
    for (Pair<Statement, ObservationNode> stepPair : steps) {
      stepPair.second.accept(this, stepPair.first);
    }
  }

  /**
   * Renders a Map observation as an assertion.
   *
   * @param node the map node to render
   * @param target the expression that is being vetted
   */
  @Override
  public Void visitMap(final MapNode node, final Statement target) {
    try (NodeScope scope = new NodeScope(node, target)) {
      List<Pair<Statement, ObservationNode>> steps = MapEntryRenderer.collectMapEntries(currentBuilder(), node,
              target);
      renderSteps(steps);
      return null;
    }
  }

  @Override
  public Void visitCast(CastObservationNode node, Statement target) {
    try (NodeScope scope = new NodeScope(node, target)) {
      Type type = node.castType;

      // casts to String need no instance-of assertion
      boolean castToString = String.class.isAssignableFrom(type.getTypeInfo().getRawClass())
              || type.getTypeInfo().isPrimitive();

      // When no runtime class is known, the instance-of check is emitted unless the cast is to
      // String or a primitive.
      Optional<Class> runtimeClass = type.getRuntimeClass();
      // True when the target's static type is already a subtype of the cast class, e.g. a target
      // typed ArrayList cast to List, making the instance-of check redundant.
      boolean stepIncludedInCast = runtimeClass.isPresent()
              && target.getType().matchesClass(runtimeClass.get()::isAssignableFrom);

      if (!castToString && !stepIncludedInCast) {
        currentBuilder().assertInstanceOf(type, target,
                "The actual value must must be an instance of the expected class.", false);
      }

      // The cast is built in every case, and the casted subtree is rendered against it.
      CastExpression castExpression = currentBuilder().cast(type, target);

      node.castedNode.accept(this, castExpression);
      return null;
    }
  }

  /**
   * Visits a placeholder observation. Assertions shouldn't be rendered for these.
   *
   * @param node the placeholder to visit
   * @return nothing
   */
  @Override
  public Void visitNoFurtherObservers(NoFurtherObserversNode node, Statement target) {
    // No assertion is emitted, but the scope still records the node's statement so SameNodes that
    // refer to it can resolve.
    try (NodeScope scope = new NodeScope(node, target)) {
      return null;
    }
  }

  /**
   * Renders a same node as a same-instance assertion.
   *
   * @param node the same node to visit
   * @return nothing
   */
  @Override
  public Void visitMock(SameNode node, Statement target) {
    try (NodeScope scope = new NodeScope(node, target)) {
      // Empty when the referenced node has no statement yet; the node is then queued for the retry
      // in render.
      Optional<Statement> resolvedTarget = resolveSameNode(node, target);
      resolvedTarget.ifPresent(otherTarget -> {
        // validate step is in the tir
        boolean stepIsInTir = tir == null || tir.getBody().getSteps().contains(otherTarget)
                || currentBuilder().getSteps().contains(otherTarget);
        assert(stepIsInTir) : "A step was referenced by SameNode which isn't in the TIR."
            + "\nSameNode: " + node
            + "\nStep: " + otherTarget
            + "\nTir:\n" + tir
            + "\nUnder construction TIR steps:\n" + currentBuilder();
        currentBuilder().assertSame(otherTarget, target, "Both values must present the same instance.", false);
      });
      return null;
    }
  }

  /**
   * A template statement wins; otherwise chained SameNodes are followed to the first non-SameNode
   * child. For A→B→C with C an ObjectNode, the result is C's statement; if C has none yet, B is
   * queued with A's target.
   */
  private Optional<Statement> resolveSameNode(SameNode node, Statement target) {
    while (true) {
      if (node.template != null) {
        return Optional.of(node.template);
      }
      if (node.child instanceof SameNode) {
        node = (SameNode)node.child;
        continue;
      }
      Statement otherTarget = stepsByNode.get(node.child);
      if (otherTarget == null) {
        pendingSameNodes.add(Pair.of(node, target));
        return Optional.empty();
      }
      return Optional.of(otherTarget);
    }
  }

  /**
   * Visits the constituent observations asserting on each of their children.
   *
   * @param node the composite node to visit
   * @return nothing
   */
  @Override
  public Void visitComposite(CompositeNode node, Statement target) {
    try (NodeScope scope = new NodeScope(node, target)) {
      // Each child asserts on the same target statement.
      for (ObservationNode child : node.children) {
        child.accept(this, target);
      }
      return null;
    }
  }

  /**
   * Renders an equality node as an assertion.
   *
   * @param node the equal node to render
   * @return nothing
   */
  @Override
  public Void visitEqual(EqualNode node, Statement target) {
    try (NodeScope scope = new NodeScope(node, target)) {
      // The node's maker statement is the expected value.
      currentBuilder().assertEquals(node.maker, target, "The actual object must be equal to the expected one.");
    }
    return null;
  }

  @Override
  public Void visitArray(IndirectNode indirectNode, Statement context) {
    throw new UnsupportedOperationException("We have not yet implemented rendering for Throws Node");
  }

  private final class NodeScope implements AutoCloseable {

    private AssertionRenderer owner;

    public NodeScope(ObservationNode node, Statement target) {
      owner = AssertionRenderer.this;
      nodeStack.push(node);
      // A node visited twice keeps the last statement it was visited with.
      stepsByNode.put(node, target);
    }

    @Override
    public final void close() {
      // Only nodeStack is unwound; the stepsByNode entry stays for later SameNode lookups.
      owner.nodeStack.pop();
    }
  }

  /**
   * Renders the tree rooted at root against target and returns the statements of the builder on
   * top.
   */
  public static StatementBlock render(AssertionContext context, ObservationNode root, Statement target) {

    AssertionRenderer renderer = new AssertionRenderer(context);

    root.accept(renderer, target);

    // Runs after the full tree visit, when every rendered node has its target. Each queued node is
    // tried once more; one whose node was never rendered gets no sameness assertion.
    for (int pending = renderer.pendingSameNodes.size(); pending > 0; pending--) {
      Pair<SameNode, Statement> pair = renderer.pendingSameNodes.poll();
      // The retry runs with an otherwise empty nodeStack and writes into the builder on top, so a
      // deferred same-instance assertion goes after all other statements.
      renderer.visitMock(pair.first, pair.second);
    }

    return renderer.currentBuilder().build();
  }
}
