/*
 * Deletes one key from the default shared preferences. The apply call removes it in memory at once
 * and writes to disk in the background.
 */
package app.storage;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Removes credential values from the default preferences.
 */
public class CredentialRemover {
    private final Context context;

    public CredentialRemover(Context context) {
        this.context = context;
    }

    public void remove(String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
