package app.resources;

public final class Drawables {
    /**
     * Generated drawable resource id of the update dialogs' icon.
     */
    public static final int dialogIcon = R.drawable.ic_zaltaren_launcher_0;
}
