// Stand-in for the maker's class: builds a ProviderRequest.
package com.zalviren.cover.provider;

import com.zalviren.tir.model.types.ref.MethodRef;

/**
 * Builds {@link ProviderRequest}s.
 */
public final class ProviderRequestBuilder {
  private final int count;
  private final MethodRef instanceType;
  private boolean flag;

  private ProviderRequestBuilder(final int count, final MethodRef instanceType) {
    this.count = count;
    this.instanceType = instanceType;
  }

  /**
   * @param count how many instances are asked for
   * @param instanceType the call whose receiver type the instances are for
   * @return a builder of that request
   */
  public static ProviderRequestBuilder newBuilder(final int count, final MethodRef instanceType) {
    return new ProviderRequestBuilder(count, instanceType);
  }

  public ProviderRequestBuilder setFlag(final boolean flag) {
    this.flag = flag;
    return this;
  }

  public ProviderRequest build() {
    return new ProviderRequest(count, instanceType, flag);
  }
}
