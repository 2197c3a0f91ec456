// Stand-in for the maker's class: user code tried something the sandbox policy forbids.
package com.zalviren.cover.sandbox.execution;

/**
 * Thrown when a call is refused by the sandbox policy.
 */
public class ForbiddenByPolicyException extends RuntimeException {
  private static final long serialVersionUID = 1L;
}
