/*
 * Holds two fixed integer identifier constants as public fields.
 */
package app.resourceids;

public final class ResourceIdsTwo {
  public static final int idFirst = 2131230896;

  public static final int idSecond = 2131230950;
}
