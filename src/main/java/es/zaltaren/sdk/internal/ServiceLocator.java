package es.zaltaren.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import es.zaltaren.sdk.configuration.Configuration;

import java.security.SecureRandom;

/**
 * The SDK's single wiring: the one instance of each of its parts, created by init.
 */
public final class ServiceLocator {
    private static final String PREFERENCES = "zaltaren_sdk";
    private static final String DEVICE_ID = "device_id";

    public static final Configuration configuration = new Configuration();
    public static volatile Context applicationContext;
    public static volatile Long deviceId;
    public static volatile ApiHttpClient httpClient;
    /** Set once the configuration fetcher and its store are wired. */
    public static volatile RemoteConfigManager remoteConfigManager;

    private ServiceLocator() {
    }

    public static void init(Context context) {
        deviceId = loadDeviceId(context);
        httpClient = new ApiHttpClient();
        applicationContext = context;
    }

    /** Reads the installation's id, making and storing a positive random one the first time. */
    private static long loadDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        long id = preferences.getLong(DEVICE_ID, 0L);
        if (id == 0L) {
            id = new SecureRandom().nextLong() & Long.MAX_VALUE;
            preferences.edit().putLong(DEVICE_ID, id).apply();
        }
        return id;
    }
}
