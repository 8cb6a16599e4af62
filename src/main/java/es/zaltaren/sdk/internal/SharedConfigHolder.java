package es.zaltaren.sdk.internal;

/**
 * Holder of a NetworkSettings.Builder instance shared across internal classes.
 */
public class SharedConfigHolder {

    /**
     * Created when the class loads; the field is not final, so any caller can replace it.
     */
    public static NetworkSettings.Builder instance;

    static {
        instance = new NetworkSettings.Builder();
    }
}
