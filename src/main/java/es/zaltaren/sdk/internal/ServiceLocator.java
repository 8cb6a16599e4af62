/*
 * Holds the SDK's shared services in static volatile fields that init fills in dependency order:
 * the device id, the HTTP client and the disk cache first, then the Room database, and then the
 * managers built on them. Until init runs, every field except configuration is null.
 * applicationContext is written last, so a thread that reads it as non-null also sees every field
 * that init set before it.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import es.zaltaren.sdk.communication.CommunicationManager;
import es.zaltaren.sdk.configuration.Configuration;
import es.zaltaren.sdk.directions.DirectionsManager;
import es.zaltaren.sdk.location.LocationManager;
import es.zaltaren.sdk.realtime.RealTimeManager;
import es.zaltaren.sdk.internal.db.SdkDatabase;

import java.security.SecureRandom;
import java.util.concurrent.Executors;

import kotlinx.coroutines.Dispatchers;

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
    public static volatile RemoteConfigManager remoteConfigManager;
    public static volatile DirectoryProvider diskRepository;
    public static volatile SdkDatabase sdkDatabase;
    public static volatile BuildingApsDbManager buildingApsDbManager;
    public static volatile CacheManager cacheManager;
    public static volatile ServiceClient serviceClient;
    public static volatile CommunicationManager communicationManager;
    public static volatile LocationManager locationManager;
    public static volatile RealTimeManager realTimeManager;
    public static volatile DirectionsManager directionsManager;
    public static volatile NavigationManagerImpl navigationManager;

    private ServiceLocator() {
    }

    public static void init(Context context) {
        deviceId = loadDeviceId(context);
        httpClient = new ApiHttpClient();
        diskRepository = new DirectoryProvider(new CacheStorage(context));
        // Each migration upgrades the schema by one version, so a database at any version from 1
        // to 6 is upgraded step by step to 7. Dropping a step would make Room refuse to open a
        // database stored at that version.
        sdkDatabase = Room.databaseBuilder(context, SdkDatabase.class, SdkDatabase.name)
                .addMigrations(SdkDatabase.migration1To2, SdkDatabase.migration2To3, SdkDatabase.migration3To4,
                        SdkDatabase.migration4To5, SdkDatabase.migration5To6, SdkDatabase.migration6To7)
                .build();
        buildingApsDbManager = new BuildingApsDbManager(sdkDatabase.modelApsDao());
        remoteConfigManager = new RemoteConfigManager(new FetchConfiguration(httpClient, ApiEndpoints.CONFIGURATIONS,
                new StringStreamReader(), "fetchConfigurations", Dispatchers.getIO()));
        cacheManager = new DefaultCacheManager(diskRepository);
        // Each dispatcher gets its own single-thread executor. Requests on one run one at a time
        // in submission order, and a slow request on one does not hold up the other.
        serviceClient = new ServiceClient(context, httpClient, httpClient, cacheManager,
                new RequestDispatcher(Executors.newSingleThreadExecutor()),
                new RequestDispatcher(Executors.newSingleThreadExecutor()));
        communicationManager = new CollectionMerger(serviceClient);
        locationManager = new LocationManagerImpl(context);
        realTimeManager = new RealTimeManagerImpl(new RealTimeState(context, httpClient));
        directionsManager = new DirectionsModelLoader(serviceClient);
        navigationManager = new NavigationManagerImpl(directionsManager);
        applicationContext = context;
    }

    /**
     * Fails with a NullPointerException if init has not run yet, since sdkDatabase is still null.
     */
    public static ConfigurationDao configurationDao() {
        return sdkDatabase.configurationDao();
    }

    /** Reads the installation's id, making and storing a positive random one the first time. */
    private static long loadDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // A stored 0 means no id has been made yet.
        long id = preferences.getLong(DEVICE_ID, 0L);
        if (id == 0L) {
            // The mask clears the sign bit, so the id is never negative. For example, -5
            // (0xFFFFFFFFFFFFFFFB) becomes 0x7FFFFFFFFFFFFFFB.
            id = new SecureRandom().nextLong() & Long.MAX_VALUE;
            // apply writes in the background, so the id is returned at once while the write is
            // still pending.
            preferences.edit().putLong(DEVICE_ID, id).apply();
        }
        return id;
    }
}
