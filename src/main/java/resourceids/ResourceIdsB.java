/*
 * Four integer resource identifier constants, copied at compile time into code that uses them.
 */
package resourceids;

/** Resource identifiers. */
public final class ResourceIdsB {

  public static final int COLOR_A = 2131099794;
  public static final int COLOR_B = 2131099795;
  public static final int COLOR_C = 2131099796;
  public static final int COLOR_D = 2131099797;
}
