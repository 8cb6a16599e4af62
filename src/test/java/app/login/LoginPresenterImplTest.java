/*
 * Runs LoginPresenterImpl against a local dashboard server started by SdkTestSupport. Its
 * LoginView records the outcome calls as strings and serves the email and password from test
 * fields. setUp points AppSettings at that server and clears CurrentSession before building the
 * presenter from the app's singletons. Each test submits credentials and waits for the flow's last
 * view call. The tests cover a successful login with auto-login until logout, each error message,
 * and a server answering 402.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import api.ApiClientFactory;
import api.UserSessionProvider;

import app.monitor.ConnectivityMonitor;
import app.monitor.LocationModeMonitor;
import app.monitor.PowerStateMonitor;
import app.positioning.PositioningManager;
import app.sos.AppSettings;
import app.sos.WifiToggler;

import com.sun.net.httpserver.HttpServer;

import dashboard.DashboardServer;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sos.pmr.BuildingRegistry;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import network.NetworkClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import session.CurrentSession;

/** The login screen's flow, built as LoginActivity builds it, against the dashboard stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterImplTest {
    /**
     * Only outcome calls and setEmail are recorded, so once the flow ends the last entry is its
     * result.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Served by getEmail and getPassword; submit sets them before starting the flow.
     */
    private String email = "";
    private String password = "";
    private final LoginView view = new LoginView() {
        @Override public void setEmail(String value) { calls.add("setEmail " + value); }
        @Override public void hideLoading() { }
        @Override public void hideProgress() { }
        @Override public String getPassword() { return password; }
        @Override public String getEmail() { return email; }
        @Override public void close() { calls.add("close"); }
        @Override public void showLoginScreen() { calls.add("showLoginScreen"); }
        @Override public void showProgress() { }
        @Override public void showMessage(String message) { }
        @Override public void openMainScreen() { calls.add("openMainScreen"); }
        @Override public void showPaymentRequired() { calls.add("showPaymentRequired"); }
        @Override public void showErrorMessage(String message) { calls.add("error " + message); }
    };
    private DashboardServer dashboard;
    private Activity activity;
    private AppSettings settings;
    private LoginPresenter presenter;

    @Before
    public void setUp() throws Exception {
        dashboard = SdkTestSupport.startSignedIn();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        settings = new AppSettings(activity);
        settings.setDashboardUrl(dashboard.url());
        // CurrentSession is a single shared instance, so any session left by an earlier test is
        // cleared first.
        CurrentSession.instance().clear();
        presenter = new LoginPresenterImpl(view, settings, new NetworkClient(),
                PositioningManager.getInstance(), WifiToggler.getInstance(), ApiClientFactory.getInstance(),
                PowerStateMonitor.getInstance(), LocationModeMonitor.getInstance(),
                ConnectivityMonitor.getInstance(), new UserSessionProvider(settings));
    }

    @After
    public void tearDown() {
        dashboard.stop();
    }

    /** The last view call after the flow has ended. */
    private String submit(String email, String password) throws InterruptedException {
        this.email = email;
        this.password = password;
        // Cleared so the call returned belongs to this submit only.
        calls.clear();
        presenter.loginFromForm(activity);
        return awaitCall();
    }

    private String awaitCall() throws InterruptedException {
        // Waits up to 200 rounds of 50 ms of looper time plus 20 ms of real sleep, about 4 s of
        // wall clock, until the last call is something other than setEmail. setEmail is skipped
        // because autoLogin issues it before its outcome. Running the main looper delivers results
        // posted back from the network work.
        for (int i = 0; i < 200 && (calls.isEmpty() || calls.get(calls.size() - 1).startsWith("setEmail")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return calls.get(calls.size() - 1);
    }

    @Test
    public void formLoginStoresTheSessionAndBuildingsOpensTheMainScreenAndSignsInAgainUntilLogout() throws Exception {
        assertEquals("openMainScreen", submit("guard@demo.example", "patrol-1"));
        // The user and organization ids come from the server's answer, and the SOS user id in
        // settings is set to the same user.
        assertEquals("u-101", CurrentSession.instance().getUserId());
        assertEquals("1", CurrentSession.instance().getOrganizationId());
        assertEquals("u-101", settings.getSosUserUuid());
        // Login also fills BuildingRegistry with the server's buildings.
        assertEquals("7", BuildingRegistry.getInstance().getBuildings().get(0).getIdentifier());

        // Only the session is cleared, so the login stored in settings is still there for
        // autoLogin.
        CurrentSession.instance().clear();
        calls.clear();
        presenter.autoLogin(activity);
        assertEquals("openMainScreen", awaitCall());
        // autoLogin first fills the email field from what it stored, then opens the main screen.
        assertEquals(List.of("setEmail guard@demo.example", "openMainScreen"), calls);
        assertEquals("u-101", CurrentSession.instance().getUserId());

        presenter.logout();
        assertEquals("", CurrentSession.instance().getUserId());
        calls.clear();
        presenter.autoLogin(activity);
        // Checked at once, without awaiting, so autoLogin makes no view call before returning once
        // logged out.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void emptyFieldsWrongPasswordNoPermissionAndNoConnectionEachShowTheirError() throws Exception {
        assertEquals("error " + activity.getString(R.string.error_empty_credentials), submit("guard@demo.example", ""));
        assertEquals("error " + activity.getString(R.string.error_wrong_credentials), submit("guard@demo.example", "wrong"));
        assertEquals("error " + activity.getString(R.string.user_has_not_permission_to_login),
                submit("visitor@demo.example", "visit-1"));
        // None of the failed attempts left a user in the session.
        assertEquals("", CurrentSession.instance().getUserId());

        // With the active network reported as disconnected Wi-Fi, credentials that worked before
        // get the no-connection error.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                        android.net.NetworkInfo.State.DISCONNECTED));
        assertEquals("error " + activity.getString(R.string.error_no_connection), submit("guard@demo.example", "patrol-1"));
    }

    @Test
    public void aPaymentRequiredAnswerAsksForThePaymentDialog() throws Exception {
        // A second server on a free local port answers every request with 402 and no body.
        HttpServer licensed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        licensed.createContext("/", exchange -> {
            exchange.sendResponseHeaders(402, -1);
            exchange.close();
        });
        licensed.start();
        // The SDK's dashboard URL is pointed at that server, so login gets 402 and the view is
        // asked for the payment dialog.
        ZaltarenSdk.configuration().setDashboardURL("http://127.0.0.1:" + licensed.getAddress().getPort() + "/");
        try {
            assertEquals("showPaymentRequired", submit("guard@demo.example", "patrol-1"));
        } finally {
            // stop(0) shuts the server down at once, even when the assert fails.
            licensed.stop(0);
        }
    }
}
