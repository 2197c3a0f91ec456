// Stand-in for the maker's class: a call made ready with provided argument values.
package com.zalviren.cover.provider.instance;

import com.zalviren.tir.Expansion;
import com.zalviren.tir.ast.Literal;
import com.zalviren.tir.model.statement.InstanceInvocation;
import com.zalviren.tir.model.statement.Statement;
import com.zalviren.tir.model.types.ref.MethodRef;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A method together with the values provided for its arguments; made by {@link InstanceFactory}.
 */
public final class ProvidedInstance {
  private final Object context;
  private final MethodRef method;
  private final List<Literal> arguments;
  private final Definition definition;

  ProvidedInstance(final Object context, final MethodRef method, final List<Literal> arguments) {
    this.context = context;
    this.method = method;
    this.arguments = arguments;
    final Map<Statement, Expansion> expansions = new LinkedHashMap<>();
    for (Literal argument : arguments) {
      expansions.put(argument, new Expansion(context, argument));
    }
    this.definition = new Definition(expansions);
  }

  /**
   * @return how the arguments are made
   */
  public Definition getDefinition() {
    return definition;
  }

  /**
   * @param receiver the statement whose value the method is called on
   * @return the call of the method on it with the provided arguments
   */
  public Expansion expand(final Statement receiver) {
    return new Expansion(
        context, new InstanceInvocation(method.getReturnType(), method, receiver, arguments));
  }

  /** The statements that make the provided arguments. */
  public static final class Definition {
    private final Map<Statement, Expansion> argumentExpansions;

    Definition(final Map<Statement, Expansion> argumentExpansions) {
      this.argumentExpansions = Collections.unmodifiableMap(argumentExpansions);
    }

    /**
     * @return for each argument statement, the expansion that makes its value
     */
    public Map<Statement, Expansion> getArgumentExpansions() {
      return argumentExpansions;
    }
  }
}
