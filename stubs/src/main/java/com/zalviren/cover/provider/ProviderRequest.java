// Stand-in for the maker's class: what is asked of an ObjectProvider.
package com.zalviren.cover.provider;

import com.zalviren.tir.model.types.ref.MethodRef;

/**
 * A request for provided instances; made by {@link ProviderRequestBuilder}.
 */
public final class ProviderRequest {
  private final int count;
  private final MethodRef instanceType;
  private final boolean flag;

  ProviderRequest(final int count, final MethodRef instanceType, final boolean flag) {
    this.count = count;
    this.instanceType = instanceType;
    this.flag = flag;
  }

  /**
   * @return how many instances are asked for
   */
  public int getCount() {
    return count;
  }

  @Override
  public String toString() {
    return "ProviderRequest(" + count + " for " + instanceType + (flag ? ", flagged)" : ")");
  }
}
