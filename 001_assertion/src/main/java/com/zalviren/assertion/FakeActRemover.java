package com.zalviren.assertion;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

/**
 * Removes calls of the form 'GenAssertions.FAKE.act()', or replaces them with a placeholder
 * where they are not a statement of their own.
 */
final class FakeActRemover extends ASTVisitor {
  private ASTRewrite rewrite;

  private String placeholderText;

  FakeActRemover(ASTRewrite rewrite, String placeholderText) {
    super();
    this.rewrite = rewrite;
    this.placeholderText = placeholderText;
  }

  @Override
  public final boolean visit(MethodInvocation node) {
    Expression expr = node.getExpression();
    if (expr instanceof Name) {
      Name namedExpr = (Name) expr;
      if (namedExpr.getFullyQualifiedName().equals("GenAssertions.FAKE")
          && node.getName().getIdentifier().equals("act")) {
        // If the call is a statement placed directly in a block, the whole statement is removed.
        // Anywhere else, for example as an argument, it is replaced by the placeholder name.
        if (node.getParent() instanceof ExpressionStatement
            && node.getParent().getParent() instanceof Block) {
          rewrite.getListRewrite(node.getParent().getParent(), Block.STATEMENTS_PROPERTY)
                .remove(node.getParent(), null);
        } else {
          rewrite.replace(
              node, rewrite.createStringPlaceholder(placeholderText, ASTNode.SIMPLE_NAME), null);
        }
      }
    }
    // Returning true keeps visiting into child nodes, so nested calls are rewritten too.
    return true;
  }
}
