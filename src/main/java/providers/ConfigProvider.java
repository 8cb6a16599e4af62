/*
 * Builds one settings object on the application context of the given context and keeps it for the
 * provider's lifetime.
 */
package providers;

import android.content.Context;

import app.sos.AppSettings;

/**
 * Provides the application's stored settings.
 */
public class ConfigProvider {
    private final AppSettings settings;

    public ConfigProvider(Context context) {
        this.settings = new AppSettings(context.getApplicationContext());
    }
}
