/*
 * Signs in through LoginTask against a signed-in dashboard, then shows AssignDeviceFragment and
 * waits for its button to read the login label. It types a second account into the fields and
 * waits for the unassign label. After clearing the assigned user in AppSettings, it expects a
 * newly shown fragment to fill the email field again from the assignment record. The until helper
 * polls at most 200 times, each round moving the main looper 50 ms and sleeping 10 ms. It returns
 * quietly when time runs out, so the assert that follows reports the failure.
 */
package es.zaltaren.sos.presentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import api.ApiClientFactory;
import app.sos.AppSettings;
import dashboard.DashboardServer;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.model.cartography.Building;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import login.LoginFlow;
import login.LoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.CurrentSession;

/** The main screen's device tab: this phone assigned to a user of the organisation. */
@RunWith(RobolectricTestRunner.class)
public class AssignDeviceFragmentTest {

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static AssignDeviceFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AssignDeviceFragment fragment = new AssignDeviceFragment();
        // commitNow attaches the fragment and creates its view synchronously, so callers can use
        // requireView at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void aUserSignsInToTakeThePhoneAndTheRecordShowsThemAgain() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // Points the app's settings at the running server, so both the login task and the fragment
        // reach it.
        settings.setDashboardUrl(dashboard.url());
        // A one-element array lets the anonymous callback set a flag that the lambda passed to
        // until reads, since a captured local cannot be reassigned.
        boolean[] signedIn = {false};
        new LoginTask(CurrentSession.instance(), ApiClientFactory.getInstance().authService(), settings,
                "guard@demo.example", "patrol-1").login(new LoginFlow.Callback() {
            @Override
            public void onLoggedIn(String organizationId, List<Building> buildings) {
                signedIn[0] = true;
            }

            // Only onLoggedIn sets the flag. Any other outcome leaves it false, and until then
            // runs all its rounds.
            @Override
            public void onNoPermission() {
            }

            @Override
            public void onError(String message) {
            }
        });
        until(() -> signedIn[0]);

        AssignDeviceFragment tab = show();
        Button assign = tab.requireView().findViewById(R.id.btnAssignDevice);
        // Typing starts only after the button shows the login label, that is, once the fragment
        // has settled into its unassigned state.
        until(() -> assign.getText().toString().equals(tab.getString(R.string.login)));
        ((EditText) tab.requireView().findViewById(R.id.etxt_email)).setText("chief@demo.example");
        ((EditText) tab.requireView().findViewById(R.id.etxt_password)).setText("patrol-2");
        assign.performClick();
        until(() -> assign.getText().toString().equals(tab.getString(R.string.unassing_device)));
        // The error TextView's text is passed as the assertion message, so a failure shows what
        // the fragment reported.
        assertEquals(((android.widget.TextView) tab.requireView().findViewById(R.id.tvError)).getText().toString(),
                tab.getString(R.string.unassing_device), assign.getText().toString());

        // With the assigned user cleared, the reopened tab cannot take the email from that
        // setting, and the test expects the email to show anyway.
        settings.setCurrentAssignedUser("");
        AssignDeviceFragment reopened = show();
        EditText email = reopened.requireView().findViewById(R.id.etxt_email);
        until(() -> email.getText().toString().equals("chief@demo.example"));
        // The server is stopped only after the email has appeared in the reopened tab.
        dashboard.stop();
        assertEquals("chief@demo.example", email.getText().toString());
    }
}
