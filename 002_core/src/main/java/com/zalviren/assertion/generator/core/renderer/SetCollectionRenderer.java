package com.zalviren.assertion.generator.core.renderer;

import com.zalviren.assertion.generator.core.observation.CollectionNode;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.tir.TirStepBuilder;
import com.zalviren.tir.expr.Literal;
import com.zalviren.tir.expr.statement.MethodCall;
import com.zalviren.tir.expr.statement.Statement;
import com.zalviren.tir.type.TypeInfo;
import com.zalviren.tir.type.model.ref.TypeRef;

import java.util.Collections;
import java.util.List;

/**
 * Renderer for a collection node whose recorded value is a Set.
 */
public class SetCollectionRenderer extends CollectionRenderer {

  /**
   * Produces assertions from the recorded values
   *
   * @param tirBuilder the builder being added to
   * @param node the observation matching the value expression which is returning a set
   * @param setExpression the expression returning the set
   * @return an empty list
   */
  public static List render(TirStepBuilder tirBuilder,
                                     CollectionNode node, Statement setExpression) {

    // If the size assertion reports true, nothing more is asserted for this set.
    boolean sizeAlreadyAsserted = addSizeAssertion(tirBuilder, node.size(), setExpression);

    if (sizeAlreadyAsserted) {
      return Collections.emptyList();
    }

    TypeInfo setType = setExpression.getType().getTypeInfo();
    TypeInfo[] typeArgs = setType.getTypeArguments();
    // The element type is taken from the single type argument.
    assert typeArgs.length == 1 : "Currently only support Sets with a single type arg";
    TypeInfo elementComponentType = typeArgs[0];

    // Only membership is checked, not order. NoFurtherObserversNode children add no assertion.
    for (ObservationNode element : node.children) {

      assert element instanceof ValueNode || element instanceof NoFurtherObserversNode :
              "Only value nodes should be in Set based CollectionNodes";

      if (element instanceof ValueNode) {
        // The literal uses the erased element type.
        Literal sampleElem = tirBuilder.valueLiteral(TypeRef.of(elementComponentType).erased(),
                ((ValueNode) element).value);
        MethodCall sampleElemExpr = tirBuilder.invokeMethod(TypeRef.of(setType), "contains",
                "(Ljava/lang/Object;)Z", setExpression, new Statement[]{sampleElem});
        tirBuilder.assertEquals(tirBuilder.booleanLiteral(true), sampleElemExpr,
                "The set must contain that element"
        );
      }
    }

    // Always empty, so the caller renders no further child steps for sets.
    return Collections.emptyList();
  }

}
