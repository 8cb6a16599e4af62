/*
 * Checks the SDK's HTTP client against a local dashboard server that each test starts already
 * signed in. The test clears the cached token first, so the first request has to sign in. A helper
 * turns the client's callback into one blocking result, either the body string or an Error. The
 * tests check that a request still answers after the server expires its tokens, and which error
 * codes a missing building, an unparsable URL and a wrong password give.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;

import dashboard.DashboardServer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed-in requests to the dashboard stand-in through the SDK's HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class ApiHttpClientTest {
    private DashboardServer dashboard;
    private ApiHttpClient client;

    @Before
    public void setUp() throws Exception {
        dashboard = SdkTestSupport.startSignedIn();
        client = ServiceLocator.httpClient;
        // The client is the shared one held by ServiceLocator, so a token left by an earlier test
        // would skip sign-in. Clearing it makes the first request sign in again.
        client.credentials.token = null;
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so a server from one test doesn't
        // outlive it.
        dashboard.stop();
    }

    /** Sends a GET and waits for its body, or for its error. */
    private Object get(String url) throws Exception {
        // Success and failure both complete the same future, so the caller tells them apart by
        // type: a String body or an Error. get waits at most 10 seconds and throws
        // TimeoutException if neither callback runs.
        CompletableFuture<Object> result = new CompletableFuture<>();
        client.sendWithLanguage(url, new HashMap<>(), new QueryParameters(),
                new ApiCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        result.complete(body);
                    }

                    @Override
                    public void onFailure(Error error) {
                        result.complete(error);
                    }
                });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void signsInAndGetsTheOrganisationsBuildingsAgainAfterTheTokenExpires() throws Exception {
        String body = (String) get(ApiEndpoints.BUILDINGS.build());
        // The body is read with the same building parser the SDK uses. The seeded organisation has
        // one building, named Headquarters.
        List<Building> buildings =
                new ParserBase<>(new BuildingParsers.BuildingParser()).parse(body);
        assertEquals(1, buildings.size());
        assertEquals("Headquarters", buildings.get(0).getName());

        // Once the server invalidates its tokens, the same request must still return an identical
        // body, so the client has to sign in again rather than fail.
        dashboard.expireTokens();
        assertEquals(body, get(ApiEndpoints.BUILDINGS.build()));
    }

    @Test
    public void wrongPasswordMissingPageAndBadUrlFailWithTheirCodes() throws Exception {
        // Building 9 isn't visible to this account, so the server's 404 comes back as the Error
        // code. A string that isn't a URL gives 4011 instead.
        assertEquals(404, ((Error) get(ApiEndpoints.BUILDING_INFO.build("9"))).getCode());
        assertEquals(4011, ((Error) get("no url at all")).getCode());

        // Changing the credentials alone would keep the token already held, so it is cleared
        // again. The client then signs in with the wrong password, and the server answers 401.
        ZaltarenSdk.configuration().setUserCredentials("guard@demo.example", "wrong");
        client.credentials.token = null;
        assertEquals(401, ((Error) get(ApiEndpoints.BUILDINGS.build())).getCode());
    }
}
