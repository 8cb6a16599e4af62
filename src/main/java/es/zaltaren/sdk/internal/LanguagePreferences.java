/*
 * Holds a context, the app's default SharedPreferences and the key string
 * "zaltaren_sdk_current_language" set in the constructor. The class itself reads and writes no
 * preference.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public final class LanguagePreferences {

    public final Context context;
    public final SharedPreferences sharedPreferences;

    public final String languageKey;

    public LanguagePreferences(Context context) {
        this.context = context;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        this.sharedPreferences = preferences;
        this.languageKey = "zaltaren_sdk_current_language";
    }
}
