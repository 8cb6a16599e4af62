/*
 * Holds two fixed integer identifier constants as public fields.
 */
package app.resourceids;

public final class ResourceIdsOne {
  public static final int idFirst = 2131034321;

  public static final int idSecond = 2131034360;
}
