package app.storage;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stores credential values in the default preferences, where AppSettings reads them.
 */
public class CredentialWriter {
    private final Context context;

    public CredentialWriter(Context context) {
        this.context = context;
    }

    public void put(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
