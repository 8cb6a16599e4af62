/*
 * Holds a single drawable resource id as a public constant for reuse.
 */
package app.resources;

public final class IconResources {
    public static final int iconId = R.drawable.ic_zaltaren_launcher_0;
}
