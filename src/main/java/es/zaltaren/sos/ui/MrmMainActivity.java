/*
 * Main rounds screen. It hosts a tab pager with optional rounds, map and device-assignment pages,
 * a panic button, and start, cancel and incident buttons for the selected round. onCreate binds
 * the views, reads the round selection from the launching intent into hasRounds, and then builds
 * the tabs, so the rounds page and roundPresenter exist only when a non-empty round was passed.
 * Overridden callbacks for round state switch the buttons and subtitle. Location, status and
 * tracking events from MrmMainPresenter go to the map fragment. Alarms from a new intent, from the
 * application listener or from the session's saved alarm are shown on the map page.
 */
package es.zaltaren.sos.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.rounds.ExecutionLogEntry;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.rounds.presentation.RoundCancellationDialogFragment;
import es.zaltaren.rounds.presentation.RoundIncidentDialogFragment;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sos.ZaltarenApplication;
import es.zaltaren.sos.login.LoginActivity;
import es.zaltaren.sos.model.TabItem;
import es.zaltaren.sos.pmr.BuildingRegistry;
import es.zaltaren.sos.pmr.PmrMainActivity;
import es.zaltaren.sos.presentation.AssignDeviceFragment;
import es.zaltaren.sos.presentation.RoundPresenter;
import es.zaltaren.sos.presentation.RoundsFragment;
import es.zaltaren.sos.presentation.ZaltarenMapFragment;
import es.zaltaren.sos.settings.SettingsActivity;

import app.rounds.list.RoundNotifier;

import java.util.HashMap;
import java.util.Map;

import app.accessibility.NavigationTargets;

import app.sos.AppSettings;
import app.sos.BatteryChecker;
import app.sos.IntentFactory;
import app.sos.PermissionHelper;
import app.sos.WifiToggler;

import alarm.Alarm;
import alarm.AlarmCleaner;
import alarm.AlarmNotifier;
import alarm.AlarmSender;
import alarm.AlarmSource;

import app.monitor.ConnectivityMonitor;
import app.monitor.LocationModeMonitor;
import app.monitor.PowerStateMonitor;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.RepositoryCallback;

import app.positioning.PositioningManager;

/**
 * @name MrmMainActivity (MRM MainActivity) <br>
 * @description Activity for managing the MRM main view and its fragments (map & rounds management).
 * It interacts with the {@link es.zaltaren.sos.ui.MrmMainPresenter} to provide messages to be
 * notified/displayed in/by the view.
 */
public class MrmMainActivity extends PmrMainActivity implements RoundCancellationDialogFragment.Listener,
        RoundIncidentDialogFragment.Listener, RoundsFragment.RoundNavigator, MrmMainPresenter.MainEventListener {

    /**
     * Created in setupTabs; showAlarm uses it to find the map page.
     */
    private TabsPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    /**
     * Assigned in bindViews, which onCreate calls before anything touches these buttons.
     */
    Button callPmrButton;
    LinearLayout loadingLayout;
    LinearLayout actionsLayout;
    Button cancelRoundButton;
    Button startRoundButton;
    Button createIncidentButton;

    private RoundPresenter roundPresenter;
    private MrmMainPresenter mainPresenter;
    private ZaltarenApplication application;
    /**
     * Set by readRoundSelection, which must run before setupTabs because buildTabs reads this
     * flag.
     */
    private boolean hasRounds = false;

    /**
     * Created in onCreate before setupTabs, since buildTabs adds this same instance. Location,
     * status and alarms go to it even when no map tab is shown.
     */
    private ZaltarenMapFragment mapFragment;

    private void onDialogCancelled(DialogInterface di) {
        goToHome();
    }

    /**
     * Both OK and cancel lead to goToHome, so closing the dialog always leaves this screen.
     */
    private void showRoundCompletedDialog(String roundName) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setMessage(getString(R.string.alert_round_completed, roundName))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    goHomeFromDialog(dialog, which);
                })
                .setOnCancelListener(dialog -> {
                    onDialogCancelled(dialog);
                })
                .setTitle(R.string.feedback_round_completed)
                .setIcon(R.drawable.ic_check_circle_outline_24px);

        AlertDialog dialog = dialogBuilder.create();
        // Only touches outside are ignored; back still cancels the dialog and reaches
        // onDialogCancelled.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void onCallPmrClicked(View view) {
        mainPresenter.onPanicRequested();
    }

    private void onStartRoundClicked(View view) {
        // Disabled against repeated taps; showError and showRoundInProgress enable it again.
        startRoundButton.setEnabled(false);
        roundPresenter.start();
    }

    private void onCancelRoundClicked(View view) {
        // Enabled again by onRoundKept, showError or showRoundName.
        cancelRoundButton.setEnabled(false);
        showCancelRoundDialog();
    }

    private void onCreateIncidentClicked(View view) {
        // Enabled again by onIncidentDismissed or showRoundName.
        createIncidentButton.setEnabled(false);
        showIncidentDialog();
    }

    private void showAlarm(Alarm alarm) {
        // The map page is found by its label, and -1 means there is none. With pages rounds and
        // map, mapPosition is 1 and the pager moves there. With only one page there is nothing to
        // switch.
        int mapPosition = pagerAdapter.getPageIndex(getString(R.string.map));
        if(pagerAdapter.getPages().size() > 1 && mapPosition != -1) {
            viewPager.setCurrentItem(mapPosition);
        }
        // Runs even when the map has no tab, since the fragment always exists.
        mapFragment.showAlarm(alarm);

    }

    private void goToHome() {
        // Finishing removes this screen, so back from the rounds manager does not return here.
        startActivity(new Intent(getApplicationContext(), NavigationTargets.getRoundsManagerActivity()));
        finish();
    }

    private void setupButtons() {
        callPmrButton
                .setOnClickListener(view -> onCallPmrClicked(view));

        startRoundButton
                .setOnClickListener(view -> onStartRoundClicked(view));

        cancelRoundButton
                .setOnClickListener(view -> onCancelRoundClicked(view));

        createIncidentButton
                .setOnClickListener(view -> onCreateIncidentClicked(view));
    }


    /**
     * Used when an empty round was selected. The buttons are hidden, but up navigation stays on so
     * the user can go back to pick a round.
     */
    private void hideRoundActions() {
        cancelRoundButton.setVisibility(View.GONE);
        startRoundButton.setVisibility(View.GONE);
        createIncidentButton.setVisibility(View.GONE);
        setBackNavigationEnabled(true);
    }

    private void hideActionButtons() {
        cancelRoundButton.setVisibility(View.GONE);
        startRoundButton.setVisibility(View.GONE);
        createIncidentButton.setVisibility(View.GONE);
        // Unlike hideRoundActions, up navigation is switched off; this path is used when no
        // selection extra was passed at all.
        setBackNavigationEnabled(false);
    }

    private void setSubtitle(String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    private void showCancelRoundDialog() {
        RoundCancellationDialogFragment dialogFragment = RoundCancellationDialogFragment.newInstance();
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), "cancelDialog");
    }

    private void showIncidentDialog() {
        RoundIncidentDialogFragment dialogFragment = RoundIncidentDialogFragment.newInstance();
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), "incidentDialog");
    }

    // BACK BEHAVIOR

    private void setBackNavigationEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    // TABS

    private void setupTabs() {
        Map<Integer, TabItem> tabs = buildTabs();

        pagerAdapter = new TabsPagerAdapter(this, tabs);
        tabLayout = findViewById(R.id.main_tab_layout);
        viewPager = findViewById(R.id.main_pager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabUnselected(TabLayout.Tab tab){}

            @Override public void onTabSelected(TabLayout.Tab tab) {
                // Swiping is turned off while the map tab is selected, so horizontal drags act on
                // the map instead of changing pages; other tabs turn it back on.
                viewPager.setUserInputEnabled(!tab.getText().equals(getString(R.string.map)));
            }

            @Override public void onTabReselected(TabLayout.Tab tab){}
        });
        // With zero or one page the tab strip is hidden and swiping is off. The mediator is
        // attached only for two or more pages.
        if (tabs.size() <= 1) {
            viewPager.setUserInputEnabled(false);
            tabLayout.setVisibility(View.GONE);
        } else {
            new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> bindTabTitle(tabs, tab, position)
            ).attach();
        }
    }

    // BIND VIEWS

    private void bindViews() {
        callPmrButton = findViewById(R.id.btn_call_pmr);
        cancelRoundButton = findViewById(R.id.btn_cancel_round);
        startRoundButton = findViewById(R.id.btn_start_round);
        createIncidentButton = findViewById(R.id.btn_create_incident);
        loadingLayout = findViewById(R.id.llLoading);
        actionsLayout = findViewById(R.id.actionsWrapper);

    }

    // RESTORE SAVED ALARM

    private void restoreSavedRound() {
        String alarmJson = session.getCurrentAlarm();
        // An empty string means there is no saved alarm.
        if (alarmJson.isEmpty()) {
            return;
        }

        try {
            Alarm alarm = Alarm.fromJson(new JSONObject(alarmJson));
            showAlarm(alarm);
        } catch (JSONException e) {
            // A malformed saved alarm is only logged and never shown.
            e.printStackTrace();
        }
    }

    private void handleAlarmIntent(Intent intent) {
        if (intent.hasExtra("alarm_extra")) {
            final Alarm alarm = (Alarm) intent.getSerializableExtra("alarm_extra");
            showAlarm(alarm);
            // Removing the extra means a later pass over this same Intent object does not show the
            // alarm again.
            intent.removeExtra("alarm_extra");
        }
    }

    private Map<Integer, TabItem> buildTabs() {
        // Keys are consecutive page positions from 0 in the order rounds, map, assignment. For
        // example, with no rounds but map and assignment enabled, map is 0 and the login tab is 1.
        Map<Integer, TabItem> tabs = new HashMap<>();
        int index = 0;
        if(hasRounds) {
            // roundPresenter is created only here. Without rounds it stays null, and the
            // start, cancel and incident paths would fail on it.
            roundPresenter = RoundPresenter.create(this);
            RoundsFragment roundsFragment = new RoundsFragment();
            roundsFragment.setPresenter(roundPresenter);
            roundPresenter.attachView(roundsFragment);
            tabs.put(index++, new TabItem(getString(R.string.rounds), roundsFragment));
        }
        if(session.isMapEnabled()) {
            tabs.put(index++, new TabItem(getString(R.string.map), mapFragment));
        }
        if(session.showsDeviceAssignFragment()) {
            tabs.put(index++, new TabItem(getString(R.string.login), new AssignDeviceFragment()));
        }
        return tabs;
    }

    // INTENT CREATION

    private Intent createLoginIntent() {
        return IntentFactory.createLoginIntent(getApplicationContext());
    }

    // SELECTED ROUND

    private void readRoundSelection() {
        // Three cases: no extra at all calls hideActionButtons; an extra that is null or empty
        // calls hideRoundActions; any other value enables rounds. RoundsManagerActivity passes ""
        // when no round was chosen and no extra at all from onBackRequested.
        if (getIntent().hasExtra("MrmMainActivity.EXTRA_SELECTED_ROUND")) {
            if(getIntent().getStringExtra("MrmMainActivity.EXTRA_SELECTED_ROUND") == null || getIntent().getStringExtra("MrmMainActivity.EXTRA_SELECTED_ROUND").isEmpty()) {
                hideRoundActions();
                hasRounds = false;
            } else {
                hasRounds = true;
            }
        } else {
            hideActionButtons();
            hasRounds = false;
        }
    }

    // HELPER METHODS

    private boolean isLifecycleCreated() {
        // Also true in STARTED and RESUMED; false once the activity is destroyed.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
    }

    // LAMBDA CALLBACKS

    private static void bindTabTitle(Map<Integer, TabItem> tabs, TabLayout.Tab tab, int pos) {
        // Assumes the mediator's positions match the map keys 0..n-1 built in buildTabs.
        tab.setText(tabs.get(pos).getLabel());
    }

    /**
     * Called for every fragment attached to this activity's manager; only RoundsFragment instances
     * get this activity as their navigator.
     */
    private void onFragmentAttached(FragmentManager fm, Fragment fragment) {
        if (fragment instanceof RoundsFragment) {
            ((RoundsFragment) fragment).setNavigator(this);
        }
    }

    private void onAlarmReceived(Alarm alarm) {
        showAlarm(alarm);
        Log.i("Alarm", "received alarm");
    }

    private void goHomeFromDialog(DialogInterface dialog, int which) {
        goToHome();
    }

    @Override
    public void onIncidentDismissed() {
        createIncidentButton.setEnabled(true);
    }

    @Override
    public void showRoundName(final String roundName) {
        // Round running: start is hidden, cancel and incident are active, and up navigation is
        // off.
        setBackNavigationEnabled(false);
        setSubtitle(roundName);
        startRoundButton.setVisibility(View.GONE);
        cancelRoundButton.setVisibility(View.VISIBLE);
        cancelRoundButton.setEnabled(true);
        createIncidentButton.setEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(roundName);
        }
    }

    @Override
    public void showCanceledState() {
        goToHome();
    }

    @Override
    public void openSettings() {
        // Unlike hasRounds, this only checks for null. An extra of "" counts as a selected round
        // here even though readRoundSelection treats it as none.
        boolean hasSelectedRound = getIntent().getStringExtra("MrmMainActivity.EXTRA_SELECTED_ROUND") != null;
        Bundle extras = new Bundle();
        extras.putBoolean("SettingsActivity.EXTRA_USER_HAS_ROUNDS", hasSelectedRound);
        SettingsActivity.startForResultWithExtras(this, SETTINGS_REQUEST, extras);
    }

    // MainEventListener

    @Override
    public void onTrackingStopped() {
        if (mapFragment != null) {
            mapFragment.stopPositioning();
        }
    }

    @Override
    public void showRoundFinished(final String roundName) {
        // runOnUiThread lets this be called from any thread; no dialog is shown once the lifecycle
        // is below CREATED.
        if (this.isLifecycleCreated()) {
            runOnUiThread(() -> showRoundCompletedDialog(roundName));
        }
    }

    @Override
    protected void resetSession() {
        LoginActivity.launch(this);
    }

    @Override
    public void onCancelRound(String actionName, String notes) {
        roundPresenter.sendRoundAction(actionName, notes);
    }

    @Override
    public void onLocationUpdated(Location location) {
        if (mapFragment != null) {
            mapFragment.updateLocation(location);
        }
    }

    @Override
    protected void setSendAlarmLabel(Button btn) {
        btn.setText(R.string.alarm);
    }

    @Override
    public void onAllStepsCompleted() {
        // Once every step is done, the round can no longer be cancelled or receive incidents from
        // these buttons.
        createIncidentButton.setEnabled(false);
        cancelRoundButton.setEnabled(false);
    }

    // ROUNDS MANAGEMENT

    @Override
    public void showRoundInProgress(final String roundName) {
        // Round selected but not started: only start is offered and up navigation is allowed.
        setBackNavigationEnabled(true);
        setSubtitle(roundName);
        startRoundButton.setVisibility(View.VISIBLE);
        startRoundButton.setEnabled(true);
        cancelRoundButton.setVisibility(View.GONE);
        createIncidentButton.setEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(roundName);
        }
    }

    @Override
    public void logout() {
        // The login screen is launched and round notifications are cancelled before the superclass
        // logout runs.
        resetSession();
        AlarmNotifier.cancel(getApplicationContext());
        super.logout();
    }

    @Override
    public void onRoundKept() {
        cancelRoundButton.setEnabled(true);
    }

    // TRACKING

    @Override
    public void onTrackingStarted() {
        // NOTHING TO DO
    }

    // Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.application = (ZaltarenApplication) getApplicationContext();

        mapFragment = new ZaltarenMapFragment();

        // Views must be bound before readRoundSelection, whose hide methods change button
        // visibility.
        bindViews();

        readRoundSelection();
        setupButtons();
        setupTabs();

        // The actions bar is hidden only when all three conditions hold, leaving the panic button
        // out of view as well.
        if(session.removesAlarmCategory() && !session.areAlarmsEnabled() && !hasRounds) {
            actionsLayout.setVisibility(View.GONE);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }

        // Registered after the tabs are set up, so it catches fragments the pager attaches later.
        getSupportFragmentManager().addFragmentOnAttachListener( (fm, f) -> onFragmentAttached(fm,f) );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleAlarmIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, NavigationTargets.getRoundsManagerActivity()));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Alarms are not delivered while paused; onResume installs the listener again.
        application.setListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mainPresenter is assigned only in createPresenter.
        mainPresenter.onResumeTracking();
        application.setListener(alarm -> onAlarmReceived(alarm));
        // The saved alarm, if any, is shown again on every resume.
        restoreSavedRound();
        PermissionHelper.checkAccessibilityIfNeeded(this);
    }

    @Override
    public void onStatusChanged(LocationStatus status) {
        if (mapFragment != null) {
            mapFragment.onLocationStatus(status);
        }
    }

    @Override
    protected MrmMainPresenter createPresenter(PositioningManager positioningManager) {
        final Intent loginIntent = createLoginIntent();
        // Two separate login intents are built the same way for the round notifier.
        final Intent replaceWithNewIntent = createLoginIntent();

        // The assignment is the only place mainPresenter gets a value, and onResume relies on it.
        return mainPresenter = new MrmMainPresenter(
                this, positioningManager,
                new AlarmSource(session),
                BuildingRegistry.getInstance(),
                new AppSettings(getApplicationContext()),
                AlarmSender.getInstance(),
                LocationModeMonitor.getInstance(),
                ConnectivityMonitor.getInstance(),
                WifiToggler.getInstance(),
                PowerStateMonitor.getInstance(),
                new BatteryChecker(getApplicationContext()),
                new RoundNotifier(getApplicationContext(),
                        loginIntent, replaceWithNewIntent),
                new AlarmCleaner(session),
                this);
    }

    @Override
    public void showError(final String errorMessage) {
        // Only start and cancel are enabled again; the incident button keeps its state.
        startRoundButton.setEnabled(true);
        cancelRoundButton.setEnabled(true);
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onIncidentReported(String reason, RoundIncidentDialogFragment fragment) {
        // The outcome goes back to the dialog fragment. The incident button stays disabled until
        // onIncidentDismissed.
        roundPresenter.fetchCheckIn(reason, new RepositoryCallback<ExecutionLogEntry>() {
            @Override
            public void onError(String errorMessage){
                fragment.showError();
            }

            @Override
            public void onSuccess(ExecutionLogEntry result) {
                fragment.showSuccess();
            }

        });
    }
}
