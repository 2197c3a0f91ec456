// Stand-in for the maker's class: the base of the outside library's exceptions.
package com.zalviren.cover.exception;

/**
 * Base of the exceptions the outside library throws when it cannot do what was asked.
 */
public class BaseException extends RuntimeException {
  private static final long serialVersionUID = 1L;
}
