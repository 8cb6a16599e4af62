/*
 * Runs the app end to end from its launcher intent. signIn starts a dashboard server from a seed
 * file, re-inits PositioningManager, logs in through LoginActivity and builds the
 * RoundsManagerActivity it opens. openMainScreen taps a start button or a round's row, grants fine
 * location, enables GPS and builds MrmMainActivity. fix feeds fixes through the shadow
 * LocationManager, and chooseFromMenu answers any PIN dialog with "1234". All waiting goes through
 * runFor; nextScreen and firstRow repeat it up to 100 times. The @After method stops positioning
 * and the server between tests.
 */
package es.zaltaren.sos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.detectors.DetectorManager;
import app.positioning.PositioningManager;
import app.sos.AppSettings;
import dashboard.DashboardServer;
import es.zaltaren.capacitycontrol.CapacityControlService;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sos.AlarmService;
import es.zaltaren.sos.crowdcontrol.CapacityMaxDialogFragment;
import es.zaltaren.sos.login.LoginActivity;
import es.zaltaren.sos.pin.PermissionDialog;
import es.zaltaren.sos.pmr.PmrMainActivity;
import es.zaltaren.sos.presentation.RoundsFragment;
import es.zaltaren.sos.settings.SettingsActivity;

import androidx.preference.PreferenceFragmentCompat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import session.CurrentSession;

/** The app from its launcher, against the dashboard stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Resolved against the working directory. The capacity test copies this file with one more
     * parameter added.
     */
    private static final Path SEED = Paths.get("stubs/dashboard/seed.json");

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Set by signIn or directly by a test, and stopped in stop() whenever it was set.
     */
    private DashboardServer dashboard;

    /**
     * Each step moves the main looper 50 ms and sleeps 10 ms for background threads. For example,
     * 2000 ms gives 40 steps: 2 s of looper time and about 0.4 s of real sleep.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The next screen of our own that has been opened, or null; other apps' are passed over. */
    private static Intent startedScreen(Activity from) {
        // Drains the queue of started activities and discards intents without a component or aimed
        // at another package. The intents it passes over are consumed, so a later call sees only
        // newer ones.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(from.getPackageName())) {
                return next;
            }
        }
        return null;
    }

    /** The screen of our own that this one opens within ten seconds. */
    private static Intent nextScreen(Activity from) throws InterruptedException {
        Intent next = null;
        // 100 rounds of runFor(100) give the ten seconds of looper time. If nothing is opened the
        // result is null, and the callers' getComponent call then throws.
        for (int i = 0; i < 100 && next == null; i++) {
            runFor(100);
            next = startedScreen(from);
        }
        return next;
    }

    /** The list's first row, once it is laid out, within ten seconds. */
    private static View firstRow(RecyclerView list) throws InterruptedException {
        // Same ten-second budget as nextScreen, checked against whether the list has a first
        // child.
        for (int i = 0; i < 100 && list.getChildAt(0) == null; i++) {
            runFor(100);
        }
        return list.getChildAt(0);
    }

    /** Signs in from the launcher against a stand-in with this seed and opens the rounds manager. */
    private RoundsManagerActivity signIn(Path seed) throws Exception {
        dashboard = SdkTestSupport.startSignedIn(seed);
        // The application started before this test's SDK; its positioning manager takes the new one.
        PositioningManager.init(app);
        // The app's settings must point at this server, or the login screen would reach the
        // dashboard URL it already holds.
        new AppSettings(app).setDashboardUrl(dashboard.url());
        // The launcher intent builds LoginActivity exactly as tapping the app icon would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, launcher).setup();
        ((EditText) login.get().findViewById(R.id.etxt_email)).setText("guard@demo.example");
        ((EditText) login.get().findViewById(R.id.etxt_password)).setText("patrol-1");
        login.get().findViewById(R.id.btn_login).performClick();
        Intent next = nextScreen(login.get());
        assertEquals(RoundsManagerActivity.class.getName(), next.getComponent().getClassName());
        RoundsManagerActivity rounds = Robolectric.buildActivity(RoundsManagerActivity.class, next).setup().get();
        // Two seconds of looper time for the rounds manager to load its list.
        runFor(2000);
        return rounds;
    }

    /** The main screen that a tap on this view of the rounds manager opens, with the GPS on. */
    private ActivityController<MrmMainActivity> openMainScreen(RoundsManagerActivity rounds, View tapped) throws Exception {
        tapped.performClick();
        // The tap must start the main screen directly: the activity's own queue is read without
        // filtering.
        Intent main = shadowOf(rounds).getNextStartedActivity();
        assertEquals(MrmMainActivity.class.getName(), main.getComponent().getClassName());
        // Location permission and the GPS provider are set up before the screen is built, so they
        // are in place when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MrmMainActivity> mainScreen = Robolectric.buildActivity(MrmMainActivity.class, main).setup();
        runFor(500);
        return mainScreen;
    }

    /** The main screen without a round, as the rounds manager's start button opens it. */
    private ActivityController<MrmMainActivity> openMainScreen() throws Exception {
        RoundsManagerActivity rounds = signIn(SEED);
        return openMainScreen(rounds, rounds.findViewById(R.id.start_button));
    }

    /** The main screen of the seed's "Night patrol", the first round of the rounds manager. */
    private ActivityController<MrmMainActivity> openNightPatrol() throws Exception {
        RoundsManagerActivity rounds = signIn(SEED);
        return openMainScreen(rounds, firstRow(rounds.findViewById(R.id.rounds_list)));
    }

    /** The phone's GPS gives this fix, and the app has two seconds to take it. */
    private void fix(double latitude, double longitude) throws InterruptedException {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
        // carries current times on both clocks.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps).simulateLocation(fix);
        runFor(2000);
    }

    /** The menu's item, behind the PIN when one is asked for. */
    private static void chooseFromMenu(MrmMainActivity screen, int item) throws InterruptedException {
        // Cleared so that nextScreen afterwards sees only what this menu item opens.
        shadowOf(screen.getApplication()).clearNextStartedActivities();
        screen.onOptionsItemSelected(new RoboMenuItem(item));
        runFor(200);
        // The PIN dialog appears only when one is asked for. Otherwise the item's action has
        // already run.
        if (ShadowDialog.getLatestDialog() instanceof PermissionDialog) {
            PermissionDialog pin = (PermissionDialog) ShadowDialog.getLatestDialog();
            ((EditText) pin.findViewById(R.id.etxt_pin)).setText("1234");
            pin.findViewById(R.id.btn_ok_pin).performClick();
        }
    }

    /** The login screen that opens from this one stays, with its fields empty. */
    private static void assertTheLoginScreenStays(Activity from) throws InterruptedException {
        Intent login = nextScreen(from);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Two seconds for the login screen to open anything on its own. A null result means it did
        // not sign in by itself.
        runFor(2000);
        assertNull(startedScreen(loginScreen));
        // An empty email field means no account was filled in for the user.
        assertEquals("", ((EditText) loginScreen.findViewById(R.id.etxt_email)).getText().toString());
    }

    @After
    public void stop() {
        // Positioning left running would tell the next tests its status.
        if (PositioningManager.getInstance().isRunning()) {
            PositioningManager.getInstance().stop();
        }
        if (dashboard != null) {
            dashboard.stop();
        }
    }

    @Test
    public void signingInOpensTheRoundsManagerAndARoundOpensTheMainScreen() throws Exception {
        MrmMainActivity mainScreen = openMainScreen().get();
        fix(40.4168, -3.7038);
        mainScreen.findViewById(R.id.btn_call_pmr).performClick();
        // Polls for up to ten seconds until the server has recorded an alarm, then checks that the
        // first one has the reason "danger".
        for (int i = 0; i < 100 && dashboard.alarms().isEmpty(); i++) {
            runFor(100);
        }
        assertEquals("danger", dashboard.alarms().get(0).getString("reason"));

        chooseFromMenu(mainScreen, R.id.menu_configuration);
        Intent settings = nextScreen(mainScreen);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        // The phone-id preference's summary is expected to show the SDK's device id as a string.
        assertEquals(String.valueOf(ZaltarenSdk.getDeviceID()), ((PreferenceFragmentCompat) settingsScreen
                .getSupportFragmentManager().findFragmentById(R.id.settings_container))
                .findPreference(settingsScreen.getString(R.string.pref_phone_id)).getSummary().toString());
    }

    @Test
    public void startingARoundMakesItsStepsEditable() throws Exception {
        MrmMainActivity mainScreen = openNightPatrol().get();
        // As a guard would, the round is started once its steps show.
        RecyclerView steps = mainScreen.findViewById(R.id.rvSteps);
        firstRow(steps);
        // The round is started only after firstRow has found its steps.
        mainScreen.findViewById(R.id.btn_start_round).performClick();
        // Waits up to ten seconds for the cancel button to show, which marks the round as started.
        for (int i = 0; i < 100 && mainScreen.findViewById(R.id.btn_cancel_round).getVisibility() != View.VISIBLE; i++) {
            runFor(100);
        }
        assertEquals(View.VISIBLE, mainScreen.findViewById(R.id.btn_cancel_round).getVisibility());
        // The loading view next to the steps list is expected to be gone once the round has
        // started.
        assertEquals(View.GONE, ((View) steps.getParent()).findViewById(R.id.llLoading).getVisibility());
        firstRow(steps).performClick();
        runFor(200);
        // Tapping the first step is expected to show its check-in button.
        assertEquals(View.VISIBLE, steps.getChildAt(0).findViewById(R.id.btnCheckIn).getVisibility());

        // The steps tab's own dialogs give the screen's buttons back.
        RoundsFragment stepsTab = (RoundsFragment) mainScreen.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof RoundsFragment).findFirst().get();
        // Both buttons are disabled by hand, so the two callbacks below are what must enable them
        // again.
        mainScreen.findViewById(R.id.btn_cancel_round).setEnabled(false);
        mainScreen.findViewById(R.id.btn_create_incident).setEnabled(false);
        stepsTab.onRoundKept();
        stepsTab.onIncidentDismissed();
        assertTrue(mainScreen.findViewById(R.id.btn_cancel_round).isEnabled());
        assertTrue(mainScreen.findViewById(R.id.btn_create_incident).isEnabled());
    }

    @Test
    public void aSecondMainScreenHearsTheFixes() throws Exception {
        ActivityController<MrmMainActivity> first = openNightPatrol();
        fix(40.41672, -3.70395);
        // Up leads back to the rounds manager, and the screen ends.
        first.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The first screen is destroyed before the second is built from the same intent, so only
        // the second can be handling fixes.
        first.pause().stop().destroy();

        MrmMainActivity second = Robolectric.buildActivity(MrmMainActivity.class, first.getIntent()).setup().get();
        runFor(500);
        fix(40.41672, -3.70395);
        // "OK" in the status view after a new fix shows that the second screen receives fixes.
        assertEquals("OK", ((TextView) second.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void anEventReachedWhileTheScreenIsStoppedShowsWhenItComesBack() throws Exception {
        ActivityController<MrmMainActivity> mainScreen = openMainScreen();
        fix(40.41672, -3.70395);
        // The second fix arrives while the screen is stopped. Its notice is expected to show only
        // after start and resume.
        mainScreen.pause().stop();
        fix(40.41675, -3.70385);
        mainScreen.start().resume();
        runFor(200);
        assertEquals("Reception notice", ((TextView) mainScreen.get().findViewById(R.id.info_title)).getText().toString());
        // As a page, so that a '#' or '%' in it is not read as part of a URL.
        assertEquals("<p>Sign the visitors book</p>",
                shadowOf((WebView) mainScreen.get().findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theMenusLogoutOpensTheLoginScreenThatStays() throws Exception {
        MrmMainActivity mainScreen = openMainScreen().get();
        chooseFromMenu(mainScreen, R.id.menu_logout);
        assertTheLoginScreenStays(mainScreen);
    }

    @Test
    public void revokingConsentOpensTheLoginScreenThatStays() throws Exception {
        MrmMainActivity mainScreen = openMainScreen().get();
        chooseFromMenu(mainScreen, R.id.menu_configuration);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextScreen(mainScreen)).setup().get();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container))
                .findPreference(settings.getString(R.string.zaltaren_pref_revoke_data_treatment_consent)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTheLoginScreenStays(settings);
        // The logout pointed the SDK at the default dashboard; the next tests' SDK is left on this machine.
        ZaltarenSdk.configuration().setDashboardURL(dashboard.url());
    }

    @Test
    public void aGeofenceEntrySignsInWithTheAccountKeptForAutostart() throws Exception {
        // Stored autostart credentials plus a cleared session leave those credentials as the only
        // way LoginActivity can sign in.
        dashboard = SdkTestSupport.startSignedIn();
        AppSettings settings = new AppSettings(app);
        settings.setDashboardUrl(dashboard.url());
        settings.setGeofenceAutostartCredentials("guard@demo.example", "patrol-1", "u-101");
        CurrentSession.instance().clear();
        // The deep-link extra set to false matches the intent the geofence receiver test expects,
        // so LoginActivity is built here as that entry would open it.
        Intent entry = new Intent(app, LoginActivity.class).putExtra(PmrMainActivity.DEEPLINK_EXTRA, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, entry).setup().get();
        assertEquals(RoundsManagerActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void turningTheTapDetectorOnInTheSettingsStartsIt() throws Exception {
        MrmMainActivity mainScreen = openMainScreen().get();
        // apply updates the in-memory preferences at once, so the values are readable before the
        // settings result arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_enable_alarms), true)
                .putBoolean(app.getString(R.string.pref_enable_tap_detector), true).apply();
        // Cleared so that the next started service is the one caused by the settings result.
        shadowOf(app).clearStartedServices();
        mainScreen.openSettings();
        // Feeds back a successful settings result carrying the alarms-changed flag, as the
        // settings screen would return it.
        shadowOf(mainScreen).receiveResult(shadowOf(mainScreen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("es.zaltaren.sos.settings_container.KEY_ALARMS_OPTIONS_CHANGED", true));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built and
        // given one start command by hand.
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        assertTrue(DetectorManager.instance.tapDetector.isRunning());
    }

    @Test
    public void aFullCapacityAreaShowsTheMaximumDialog() throws Exception {
        // The lobby, where the seed's supervisor stands, holds one person at most.
        Path seed = Files.createTempFile("seed", ".json");
        // Adds a max_capacity of 1 right after the max_stay_time entry. If that exact text is
        // missing from the seed, replace changes nothing.
        Files.writeString(seed, Files.readString(SEED).replace("{\"key\": \"max_stay_time\", \"value\": \"600\"}",
                "{\"key\": \"max_stay_time\", \"value\": \"600\"}, {\"key\": \"max_capacity\", \"value\": \"1\"}"));
        RoundsManagerActivity rounds = signIn(seed);
        MrmMainActivity mainScreen = openMainScreen(rounds, rounds.findViewById(R.id.start_button)).get();
        fix(40.41672, -3.70395);
        // Finds the capacity service among the services started so far; get() throws if none was
        // started.
        Intent service = shadowOf(app).getAllStartedServices().stream()
                .filter(started -> started.getComponent().getClassName().equals(CapacityControlService.class.getName()))
                .findFirst().get();
        Robolectric.buildService(CapacityControlService.class, service).create().startCommand(0, 1);
        // Twelve seconds of looper time for the service to count people and show the dialog tagged
        // "capacity".
        runFor(12000);
        assertTrue(mainScreen.getSupportFragmentManager().findFragmentByTag("capacity") instanceof CapacityMaxDialogFragment);
    }
}
