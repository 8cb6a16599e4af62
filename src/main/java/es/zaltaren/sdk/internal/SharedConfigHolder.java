package es.zaltaren.sdk.internal;

/**
 * Holder of a SettingsBuilder instance shared across internal classes.
 */
public class SharedConfigHolder {

    /**
     * Created when the class loads; the field is not final, so any caller can replace it.
     */
    public static SettingsBuilder instance;

    static {
        instance = new SettingsBuilder();
    }
}
