/*
 * Two integer resource identifier constants.
 */
package resourceids;

/** Resource identifiers. */
public final class ResourceIdsA {

  public static final int VALUE_A = 2131034338;
  public static final int VALUE_B = 2131034339;
}
