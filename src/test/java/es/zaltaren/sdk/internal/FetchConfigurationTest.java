/*
 * Checks how the remote configuration manager fetches an account's configuration values and keeps
 * them in the SDK database. The first test turns remote config on, makes one signed-in request,
 * then polls the configuration DAO until the values written after sign-in appear. The second test
 * calls fetch directly. It checks that, with the server stopped or the device offline, the stored
 * values still answer, and that an account with nothing stored gets an Error. Both tests clear the
 * token in setUp so their first request has to sign in.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

import dashboard.DashboardServer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account's remote configuration, fetched after sign-in, kept in the SDK database. */
@RunWith(RobolectricTestRunner.class)
public class FetchConfigurationTest {
    /**
     * The key the configuration DAO stores this account's values under, also used as the
     * configuration id of each value.
     */
    private static final String ACCOUNT = "guard@demo.example";
    private DashboardServer dashboard;

    @Before
    public void setUp() throws Exception {
        dashboard = SdkTestSupport.startSignedIn();
        ServiceLocator.httpClient.credentials.token = null;
    }

    @After
    public void tearDown() {
        dashboard.stop();
    }

    /**
     * Blocks for at most 10 seconds and returns either the list of values or the Error that the
     * manager reported.
     */
    private Object fetch() throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        ServiceLocator.remoteConfigManager.fetch(new Handler<List<RemoteConfigurationValue>>() {
            @Override
            public void onSuccess(List<RemoteConfigurationValue> values) {
                result.complete(values);
            }

            @Override
            public void onFailure(Error error) {
                result.complete(error);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void signInFetchesTheConfigurationAndStoresItsNonBlankValues() throws Exception {
        // Enabled before the request so that the sign-in it triggers also fetches the
        // configuration.
        ZaltarenSdk.configuration().setUseRemoteConfig(true);
        CompletableFuture<Object> signedIn = new CompletableFuture<>();
        ServiceLocator.httpClient.sendWithLanguage(ApiEndpoints.BUILDINGS.build(), new HashMap<>(),
                new QueryParameters(), new ApiCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        signedIn.complete(body);
                    }

                    @Override
                    public void onFailure(Error error) {
                        signedIn.complete(error);
                    }
                });
        // Only waits for the request to finish and doesn't check its result. The configuration is
        // stored afterwards, which is why the next loop polls.
        signedIn.get(10, TimeUnit.SECONDS);
        ConfigurationWithValues stored = null;
        // Polls up to 100 times at 100 ms intervals. Each DAO read runs on a new single-thread
        // executor, off the test thread.
        for (int i = 0; i < 100 && stored == null; i++) {
            Thread.sleep(100);
            stored = Executors.newSingleThreadExecutor().submit(() -> ServiceLocator.configurationDao().get(ACCOUNT)).get();
        }
        // The test expects four values once blank ones are left out, including motion_mode WALK
        // tied to this account.
        assertEquals(4, stored.values().size());
        assertTrue(stored.values().contains(new RemoteConfigurationValue("motion_mode", "WALK", ACCOUNT)));
        // The stored date keeps the server's HTTP date form, which ends in GMT.
        assertTrue(stored.remoteConfiguration.date.endsWith(" GMT"));
        // Another account has nothing stored, so its lookup returns null.
        assertNull(Executors.newSingleThreadExecutor().submit(() -> ServiceLocator.configurationDao().get("other@demo.example")).get());
    }

    @Test
    public void offlineOrWhenTheServerFailsTheStoredValuesAnswerAndWithoutThemTheFetchFails() throws Exception {
        // Sets are compared so that the order in which stored values come back doesn't matter.
        Set<?> fetched = new HashSet<>((List<?>) fetch());
        assertEquals(4, fetched.size());

        // With the server down, the fetch has to answer from the stored values and give the same
        // set.
        dashboard.stop();
        assertEquals(fetched, new HashSet<>((List<?>) fetch()));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to ConnectivityManager, which
        // exercises the offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(fetched, new HashSet<>((List<?>) fetch()));

        // This account has no stored values, so with the server stopped and the device offline the
        // fetch can only fail.
        ZaltarenSdk.configuration().setUserCredentials("other@demo.example", "x");
        assertTrue(fetch() instanceof Error);
    }
}
