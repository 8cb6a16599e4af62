/*
 * Runs a real sign-in on the login screen against a DashboardServer whose seed asks for a forced
 * update, then follows the update dialog to the installer intent. The seed file is copied with the
 * first organization's configuration changed. The SDK and AppSettings are both pointed at that
 * server. The test advances Robolectric's main looper in small steps while background work runs,
 * and the server is stopped in the finally block whatever the outcome.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.sos.AppSettings;
import dashboard.DashboardServer;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sos.login.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A dashboard whose configuration asks for an update stops the sign-in at the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /**
     * Advances fake main-looper time in 50 ms slices and sleeps 10 ms of real time after each, so
     * network threads can answer between slices; runFor(100) is two slices.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void aRequiredUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        // Four bytes in a temporary .apk file; its file URI becomes last_apk_url, so the download
        // needs no network.
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/dashboard/seed.json")), "UTF-8"));
        JSONObject configuration = seed.getJSONArray("organizations").getJSONObject(0).getJSONObject("configuration");
        // force_update_message is the text the dialog must show, and last_apk_url points the
        // download at the temporary file.
        configuration.put("force_update_message", "Version 2 is required").put("last_apk_url", apk.toURI().toString());
        Path seedFile = Files.createTempFile("seed", ".json");
        Files.write(seedFile, seed.toString().getBytes("UTF-8"));
        DashboardServer dashboard = SdkTestSupport.startSignedIn(seedFile);
        try {
            // The login screen reads the dashboard URL from AppSettings, so it must match the
            // server the SDK was pointed at.
            new AppSettings(RuntimeEnvironment.getApplication()).setDashboardUrl(dashboard.url());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.etxt_email)).setText("guard@demo.example");
            ((EditText) login.findViewById(R.id.etxt_password)).setText("patrol-1");
            login.findViewById(R.id.btn_login).performClick();
            // Polls up to 100 times, about 10 s of looper time, until the latest dialog is an
            // AlertDialog.
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
                runFor(100);
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Version 2 is required",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent install = null;
            // Each getNextStartedActivity call drains one intent, so intents other than
            // ACTION_VIEW are skipped until the installer intent arrives or 100 rounds pass.
            for (int i = 0; i < 100 && (install == null || !Intent.ACTION_VIEW.equals(install.getAction())); i++) {
                runFor(100);
                install = shadowOf(login).getNextStartedActivity();
            }
            assertEquals("application/vnd.android.package-archive", install.getType());
            // Once the file is handed to the installer, the login activity is expected to be
            // finishing.
            assertTrue(login.isFinishing());
        } finally {
            dashboard.stop();
        }
    }
}
