/*
 * Holds two string resource ids as public constants for reuse.
 */
package app.resources;

public final class TextResources {
    public static final int nameId = R.string.app_name;
    public static final int labelId = R.string.title_home;
}
