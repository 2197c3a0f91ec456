package com.zalviren.assertion.generator.core.renderer;

import com.zalviren.assertion.generator.core.observation.CollectionNode;
import com.zalviren.assertion.generator.core.observation.NoFurtherObserversNode;
import com.zalviren.assertion.generator.core.observation.ObservationNode;
import com.zalviren.assertion.generator.core.observation.ValueNode;
import com.zalviren.tir.TirBuilder;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.statement.MethodCall;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.types.Type;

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
  public static List render(TirBuilder tirBuilder,
                                     CollectionNode node, Statement setExpression) {

    // If the size assertion reports true, nothing more is asserted for this set.
    boolean sizeAlreadyAsserted = addSizeAssertion(tirBuilder, node.size(), setExpression);

    if (sizeAlreadyAsserted) {
      return Collections.emptyList();
    }

    Type setType = setExpression.getType().getTypeInfo();
    Type[] typeArgs = setType.getTypeArguments();
    // The element type is taken from the single type argument.
    assert typeArgs.length == 1 : "Currently only support Sets with a single type arg";
    Type elementComponentType = typeArgs[0];

    // Only membership is checked, not order. NoFurtherObserversNode children add no assertion.
    for (ObservationNode element : node.children) {

      assert element instanceof ValueNode || element instanceof NoFurtherObserversNode :
              "Only value nodes should be in Set based CollectionNodes";

      if (element instanceof ValueNode) {
        // The literal uses the erased element type.
        Literal sampleElem = tirBuilder.valueLiteral(Type.of(elementComponentType).erased(),
                ((ValueNode) element).value);
        MethodCall sampleElemExpr = tirBuilder.invokeMethod(Type.of(setType), "contains",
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
