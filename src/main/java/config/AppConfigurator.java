package config;

import app.sos.AppSettings;

/**
 * Keeps the settings and the application name that the application configures at start.
 */
public final class AppConfigurator {
    private static AppSettings settings;
    private static String appName;

    private AppConfigurator() {
    }

    public static void configure(AppSettings appSettings, String name) {
        settings = appSettings;
        appName = name;
    }
}
