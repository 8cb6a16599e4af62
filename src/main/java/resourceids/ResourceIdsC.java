/*
 * Three integer resource identifier constants, fixed at compile time.
 */
package resourceids;

/** Resource identifiers. */
public final class ResourceIdsC {
  public static final int DIMEN_A =
      2131165326;
  public static final int DIMEN_B = 2131165330;
  public static final int DIMEN_C = 2131165365;
}
