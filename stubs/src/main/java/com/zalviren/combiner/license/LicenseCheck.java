// Stand-in for the maker's licence check: it always refuses; no key, setting or date passes it.
package com.zalviren.combiner.license;

/**
 * Licence gate of the product. The codes index the callers' refusal messages: 0 an invalid
 * signature, 1 past the expiry date, 2 an expired duration, 3 an invalid code integrity; a
 * negative code lets the work through. This stand-in holds no licence, so it always refuses.
 */
public final class LicenseCheck {
  /** The product's signature is not valid. */
  public static final int INVALID_SIGNATURE = 0;
  /** The code integrity of the processed data is not valid. */
  public static final int INVALID_INTEGRITY = 3;

  private LicenseCheck() {}

  /**
   * Checks the licence for one use of the given type signature; the limits and flag describe
   * that use and change nothing here.
   *
   * @return {@link #INVALID_SIGNATURE}, always
   */
  public static int check(final String signature, final int firstLimit, final int secondLimit,
      final int thirdLimit, final boolean flag) {
    return INVALID_SIGNATURE;
  }

  /**
   * Folds a new check result into an earlier one: a refusal is kept over a pass, the first
   * refusal over a later one.
   */
  public static int combine(final int earlier, final int latest) {
    return earlier >= 0 ? earlier : latest;
  }

  /**
   * Checks the integrity of processed data.
   *
   * @return {@link #INVALID_INTEGRITY}, always
   */
  public static int checkIntegrity(final String data) {
    return INVALID_INTEGRITY;
  }
}
