// Stand-in for the maker's class: one read or write of a field (or element) of an object.
package com.zalviren.cover.agent.readwrite;

import java.util.Objects;

/**
 * An access to the member {@code field} of the object {@code obj}. Objects are compared by
 * identity, so two equal-but-distinct objects give distinct accesses.
 */
public final class Access {
  /** The object accessed; a {@link Class} for a static field. */
  public final Object obj;
  /** The field name, or another label of the part accessed (an element index, a data tag). */
  public final String field;

  public Access(final Object obj, final String field) {
    this.obj = obj;
    this.field = field;
  }

  @Override
  public boolean equals(final Object other) {
    if (!(other instanceof Access)) {
      return false;
    }
    final Access that = (Access) other;
    return obj == that.obj && Objects.equals(field, that.field);
  }

  @Override
  public int hashCode() {
    return 31 * System.identityHashCode(obj) + Objects.hashCode(field);
  }

  @Override
  public String toString() {
    final String owner;
    if (obj == null) {
      owner = "null";
    } else if (obj instanceof Class) {
      owner = ((Class<?>) obj).getName();
    } else {
      owner = obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
    }
    return owner + "." + field;
  }
}
