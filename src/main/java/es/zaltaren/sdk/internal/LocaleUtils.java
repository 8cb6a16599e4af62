package es.zaltaren.sdk.internal;

/**
 * The language the SDK asks the dashboard's texts in.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** The language stored under LanguagePreferences' key, or null when none is set. */
    public static String getAcceptLanguage() {
        LanguagePreferences preferences = new LanguagePreferences(ServiceLocator.applicationContext);
        return preferences.sharedPreferences.getString(preferences.languageKey, null);
    }
}
