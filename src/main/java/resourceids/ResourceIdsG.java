/*
 * A single integer resource identifier constant.
 */
package resourceids;

/** Resource identifiers. */
public final class ResourceIdsG {
  public static final int LAYOUT_A = 2131820775;
}
