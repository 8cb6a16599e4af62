package app.resources;

/**
 * Holds the generated string resource ids of the update dialogs, read in place of R directly.
 */
public final class Strings {
    public static final int update = R.string.update;
    public static final int updateTitle = R.string.update_title;
    public static final int updateAvailable = R.string.update_available;
    public static final int quit = R.string.quit;
    public static final int later = R.string.later;
    public static final int download = R.string.download;
    public static final int downloadError = R.string.download_error;
    public static final int downloadingTitle = R.string.downloading_title;
    public static final int downloadingMessage = R.string.downloading_message;
}
