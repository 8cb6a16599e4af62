/*
 * Holds one fixed integer identifier constant as a public field.
 */
package app.resourceids;

public final class ResourceIdsThree {
  public static final int idFirst = 2131427506;
}
