/*
 * Static slots that the application fills through the setters; each setter call replaces the
 * provider stored before.
 */
package registry;

import providers.AppProvider;
import providers.ConfigProvider;

/**
 * Holds the providers that the application registers at start.
 */
public final class ProviderRegistry {
    private static AppProvider appProvider;
    private static ConfigProvider configProvider;

    /**
     * Private so the class is used only through its static members.
     */
    private ProviderRegistry() {
    }

    public static void setAppProvider(AppProvider provider) {
        appProvider = provider;
    }

    public static void setConfigProvider(ConfigProvider provider) {
        configProvider = provider;
    }
}
