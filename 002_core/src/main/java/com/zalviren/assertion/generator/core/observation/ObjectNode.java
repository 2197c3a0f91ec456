package com.zalviren.assertion.generator.core.observation;

import com.zalviren.cover.agent.readwrite.Access;
import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.cover.commons.adt.PersistentSet;
import com.zalviren.cover.commons.reflect.FieldReference;
import com.zalviren.tir.model.types.ref.MethodRef;
import com.zalviren.cover.utils.TextUtils;
import com.zalviren.tir.Argument;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.statement.MethodCall;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 *<p>The ObjectNode is a node that represents an object in the observation
 *tree, with child nodes for its observed methods and fields.
 *</p>
 */
public class ObjectNode extends ObservationNode {
  /**
   * These maps use insertion order, so the order in which nodes are added decides the order of
   * toString output. methodArgNodes is not printed.
   */
  public final Map<MethodRef, ObservationNode> methodNodes = new LinkedHashMap<>();
  public final Map<Pair<MethodRef, List<Argument>>, ObservationNode> methodArgNodes = new LinkedHashMap<>();
  public final Map<FieldReference, ObservationNode> fieldNodes = new LinkedHashMap<>();

  public ObjectNode() {
    super(PersistentSet.empty());
  }

  public ObjectNode(PersistentSet<Access> accesses) {
    super(accesses);
  }

  /**
   * Returns a root whose only child is the callee's value under the given method. The accesses go
   * on the child, not on the root.
   */
  public static ObservationNode create(
      PersistentSet<Access> accesses, Object callee, MethodRef step) {
    final ObjectNode root = new ObjectNode();
    root.putMethodObserver(new ValueNode(callee, accesses), step);
    return root;
  }

  @Override
  public final <T, U> T accept(ObservationNodeVisitor<T, U> visitor, U context) {
    return visitor.visitObject(this, context);
  }

  public final ObservationNode putMethodObserver(ObservationNode node, MethodRef step) {
    // A method can be observed only once per node. A second put trips the assertion, or silently
    // overwrites when assertions are disabled.
    assert !this.methodNodes.containsKey(step)
        : "You cannot remap observers once set. Attempted " + step;
    this.methodNodes.put(step, node);
    return node;
  }

  /**
   * Puts a new {@link ObservationTreePlaceholder} under the method called by the given
   * expression.
   *
   * @param expression The expression we are observing.
   * @return The placeholder attached to the tree.
   */
  @Deprecated
  public final ObservationTreePlaceholder placeholderFor(Statement expression) {
    // Throws ClassCastException unless the expression is a MethodCall.
    MethodRef step = ((MethodCall) expression).getCall().getMethod();
    return (ObservationTreePlaceholder)
        this.putMethodObserver(new ObservationTreePlaceholder(), step);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ObjectNode");

    methodNodes.forEach((m, n) -> sb.append("\n")
        .append(TextUtils.padding(indent))
        .append(m.getMethodName())
        .append(":\n")
        .append(TextUtils.indent(n.toString(), 2 * indent)));
    fieldNodes.forEach((field, n) -> sb.append("\n")
        .append(TextUtils.padding(indent))
        .append(field.getFieldName())
        .append(":\n")
        .append(TextUtils.indent(n.toString(), 2 * indent)));
    return sb.toString();
  }
}
