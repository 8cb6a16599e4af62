/*
 * Exercises the SDK's communication manager against a DashboardServer. setUp starts the server
 * signed in before each test and tearDown stops it afterwards. The await helper turns each
 * callback request into a returned object: the value on success, or the Error on failure, so
 * assertions can check either by type. The tests cover buildings, building info, floors and POIs,
 * cached answers after the server stops, a 404 for an unknown building, logout clearing the token,
 * and the geofence use case.
 */
package es.zaltaren.sdk.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import capacity.model.BuildingGeofences;
import capacity.usecase.GetGeofenceUsecase;
import common.Result;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.configuration.network.NetworkOptions;
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.ServiceLocator;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.utils.Handler;

import dashboard.DashboardServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's data through ZaltarenSdk.communicationManager(), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationManagerTest {
    private DashboardServer dashboard;
    private CommunicationManager communication;

    @Before
    public void setUp() throws Exception {
        dashboard = SdkTestSupport.startSignedIn();
        communication = ZaltarenSdk.communicationManager();
    }

    @After
    public void tearDown() {
        dashboard.stop();
    }

    /** Starts the request and waits for its answer, running what it posts to the main thread. */
    private static Object await(Consumer<Handler<Object>> request) throws Exception {
        // Either callback completes the future, so the caller tells success from failure by the
        // type of the returned object.
        CompletableFuture<Object> result = new CompletableFuture<>();
        request.accept(new Handler<Object>() {
            @Override
            public void onSuccess(Object value) {
                result.complete(value);
            }

            @Override
            public void onFailure(Error error) {
                result.complete(error);
            }
        });
        // Idles the main looper at most 1000 times with 10 ms sleeps, about 10 s; on timeout
        // getNow returns null.
        for (int i = 0; i < 1000 && !result.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.getNow(null);
    }

    private static List<String> ids(Collection<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            // Any item that is not a Poi or a Floor is cast to Building, so another type throws
            // ClassCastException.
            ids.add(item instanceof Poi ? ((Poi) item).getIdentifier()
                    : item instanceof Floor ? ((Floor) item).getIdentifier() : ((Building) item).getIdentifier());
        }
        return ids;
    }

    @Test
    public void buildingsTheirInfoFloorsAndPoisComeFromTheServerThenFromTheCache() throws Exception {
        List<String> buildings = ids((Collection<?>) await(communication::fetchBuildings));
        assertEquals(List.of("7"), buildings);
        BuildingInfo info = (BuildingInfo) await(h -> communication.fetchBuildingInfo("7", h));
        assertEquals("Headquarters", info.getBuilding().getName());
        assertEquals(List.of("71", "72"), ids((Collection<?>) await(h -> communication.fetchFloorsFromBuilding("7", h))));
        assertEquals(List.of("701", "702"), ids((Collection<?>) await(communication::fetchAllPOIsFromUser)));

        // From here only cached answers can succeed.
        dashboard.stop();
        // Building info is asked for with CACHE_FIRST explicitly, while the default calls below
        // are also expected to be answered from the cache.
        CommunicationConfigImpl cacheFirst = new CommunicationConfigImpl();
        cacheFirst.setNetworkOptions(new NetworkOptionsImpl.Builder()
                .setCacheStrategy(NetworkOptions.CacheStrategy.CACHE_FIRST).build());
        assertEquals("Headquarters",
                ((BuildingInfo) await(h -> communication.fetchBuildingInfo("7", cacheFirst, h))).getBuilding().getName());
        assertEquals(buildings, ids((Collection<?>) await(communication::fetchBuildings)));
        assertEquals(List.of("701", "702"), ids((Collection<?>) await(communication::fetchAllPOIsFromUser)));

        // With the cache cleared and the server stopped, the fetch must fail with an Error.
        communication.invalidateCache();
        assertTrue(await(communication::fetchBuildings) instanceof Error);
    }

    @Test
    public void unknownBuildingFailsAndLogoutEndsTheSession() throws Exception {
        assertEquals(404, ((Error) await(h -> communication.fetchBuildingInfo("9", h))).getCode());
        // Fetching once makes sure a session token exists before logout.
        await(communication::fetchBuildings);
        assertTrue(ServiceLocator.httpClient.credentials.token != null);

        // Logout clears the token off the test thread, so the loop polls for up to about 5 s.
        communication.logout(null);
        for (int i = 0; i < 500 && ServiceLocator.httpClient.credentials.token != null; i++) {
            Thread.sleep(10);
        }
        assertNull(ServiceLocator.httpClient.credentials.token);
    }

    @Test
    public void capacityGeofencesAreTheBuildingsGeofencesWithAPositiveMaxCapacity() throws Exception {
        Building building = ((List<Building>) await(communication::fetchBuildings)).get(0);
        // The building has two geofences, and only g72 is expected to pass the use case's positive
        // max-capacity filter.
        List<?> geofences = (List<?>) await(h -> communication.fetchGeofencesFromBuilding(building, h));
        assertEquals(2, geofences.size());

        // This is the use case's own Result type: success wraps BuildingGeofences, and building 9
        // yields Result.Failure.
        List<Geofence> capacity = ((Result.Success<BuildingGeofences>) await(h -> runUseCase("7", h))).getValue().getGeofences();
        assertEquals(1, capacity.size());
        assertEquals("g72", capacity.get(0).getIdentifier());
        assertTrue(await(h -> runUseCase("9", h)) instanceof Result.Failure);
    }

    /** Runs the use case off the main thread, whose looper await keeps running. */
    private static void runUseCase(String buildingId, Handler<Object> handler) {
        // runBlocking blocks its thread, so it runs here while await keeps idling the main looper
        // for anything the use case posts there.
        new Thread(() -> {
            try {
                // Both Result.Success and Result.Failure go through onSuccess, so await returns
                // them as plain values.
                handler.onSuccess(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                        new GetGeofenceUsecase().run(new GetGeofenceUsecase.Params(buildingId), continuation)));
            } catch (InterruptedException e) {
                // An interruption ends the thread without calling the handler, so await times out
                // and returns null.
                throw new IllegalStateException(e);
            }
        }).start();
    }
}
