// Stand-in for the maker's signature check: it always refuses; no key, setting or date passes it.
package com.zalviren.cover.signature;

/**
 * Checks the product's signature. This stand-in holds no signature, so the check always fails.
 */
public final class SignatureVerifier {
  private static final SignatureVerifier INSTANCE = new SignatureVerifier();

  private SignatureVerifier() {}

  public static SignatureVerifier getInstance() {
    return INSTANCE;
  }

  /**
   * Whether the product's signature is valid.
   *
   * @return false, always
   */
  public boolean checkSignature() {
    return false;
  }
}
