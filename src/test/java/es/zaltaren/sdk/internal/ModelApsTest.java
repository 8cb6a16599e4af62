/*
 * Checks ModelApsInserter, which takes either a list of model access point keys or an Error and
 * reports the outcome to its handler. The test first feeds an Error while nothing is stored, then
 * fetches the keys from the server, stops it and inserts them. It polls the DAO until all three
 * keys appear and finally feeds the same Error again, which now counts as success.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dashboard.DashboardServer;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The access points of the buildings' models, fetched and kept in the SDK database. */
@RunWith(RobolectricTestRunner.class)
public class ModelApsTest {

    /**
     * Calls the inserter's callback methods directly, as a finished fetch would, and returns its
     * Boolean result or Error within 10 seconds.
     */
    private static Object insert(Object apsOrError) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        ModelApsInserter inserter = new ModelApsInserter(new Handler<Boolean>() {
            @Override
            public void onSuccess(Boolean stored) {
                result.complete(stored);
            }

            @Override
            public void onFailure(Error error) {
                result.complete(error);
            }
        });
        if (apsOrError instanceof Error) {
            inserter.onFailure((Error) apsOrError);
        } else {
            inserter.onSuccess((List) apsOrError);
        }
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void fetchedModelApsReplaceTheStoredOnesAndAFailureCountsOnlyWhenNoneAreStored() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();

        Error offline = ErrorFactory.create();
        // Nothing is stored yet, so the failure has to reach the handler as an Error.
        assertTrue(insert(offline) instanceof Error);

        CompletableFuture<List<BuildingModelKey>> fetched = new CompletableFuture<>();
        ServiceLocator.serviceClient.fetchModelAps(new NetworkSettings(), new Handler<List<BuildingModelKey>>() {
            @Override
            public void onSuccess(List<BuildingModelKey> keys) {
                fetched.complete(keys);
            }

            @Override
            public void onFailure(Error error) {
                // A fetch failure fails the future, so get throws with the error text instead of
                // handing on a null list.
                fetched.completeExceptionally(new IllegalStateException(error.toString()));
            }
        });
        List<BuildingModelKey> keys = fetched.get(10, TimeUnit.SECONDS);
        // The server is stopped before inserting, so storing the keys needs no network.
        dashboard.stop();
        assertEquals(Boolean.TRUE, insert(keys));
        Set<BuildingModelKey> stored = new HashSet<>();
        // Storing happens in the background, so the DAO is polled up to 100 times, 20 ms apart,
        // until the three keys are read.
        for (int i = 0; i < 100 && stored.size() < 3; i++) {
            Thread.sleep(20);
            stored = new HashSet<>(Executors.newSingleThreadExecutor()
                    .submit(() -> ServiceLocator.sdkDatabase.modelApsDao().getAll()).get());
        }
        // The seeded building 7 has two Wi-Fi keys and one BLE key. Comparing sets ignores the
        // DAO's order.
        assertEquals(Set.of(new BuildingModelKey("7", "wifi", 1001), new BuildingModelKey("7", "wifi", 1002),
                new BuildingModelKey("7", "ble", 2001)), stored);
        // The same Error now yields TRUE because keys are already stored to fall back on.
        assertEquals(Boolean.TRUE, insert(offline));
    }
}
