/*
 * Extends the shared positioning presenter with round handling for the main screen. Its own
 * position listener lets the base handling run first and then forwards each location and status
 * change to the MainEventListener, while errors go only to the base. Starting and stopping
 * positioning are likewise done by the base first and then reported to the listener. Resuming
 * cancels round notifications, and logout also clears alarms through the alarm cleaner before the
 * base cleanup.
 */
package es.zaltaren.sos.ui;

import es.zaltaren.sos.pmr.PositioningView;

import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sos.pmr.BuildingRegistry;
import es.zaltaren.sos.pmr.PositioningManager;

import app.rounds.list.RoundNotifier;

import app.sos.AppSettings;
import app.sos.BatteryChecker;
import app.sos.WifiToggler;

import alarm.AlarmCleaner;
import alarm.AlarmSender;
import alarm.AlarmSource;

import app.monitor.ConnectivityMonitor;
import app.monitor.LocationModeMonitor;
import app.monitor.PowerStateMonitor;

/**
 * @name MrmMainPresenter (MRM MainActivity Presenter) <br>
 * @description Presenter to interact with the {@link es.zaltaren.sos.ui.MrmMainActivity}, containing
 * the view logic related to the rounds management presentation. Provides callbacks to be executed
 * in/by the view, and it takes care of round notifications.
 */
public class MrmMainPresenter extends PositioningManager {

    /**
     * Implemented by MrmMainActivity, which passes itself in createPresenter.
     */
    public interface MainEventListener {

        void onTrackingStopped();

        void onLocationUpdated(Location location);

        void onTrackingStarted();

        void onStatusChanged(LocationStatus status);
    }

    /**
     * An inner class, so it can reach the enclosing presenter's listener.
     */
    class PmrLocationCallback extends PositionListener {

        @Override
        public void onError(es.zaltaren.sdk.error.Error error) {
            // Errors are only handled by the base listener and are not forwarded.
            super.onError(error);
        }

        @Override
        public void onLocationChanged(Location location) {
            super.onLocationChanged(location);
            listener.onLocationUpdated(location);
        }

        @Override
        public void onStatusChanged(LocationStatus status) {
            super.onStatusChanged(status);
            listener.onStatusChanged(status);
        }
    }

    private final RoundNotifier roundsHelper;
    private final AlarmCleaner roundsController;

    private final MainEventListener listener;

    /**
     * One instance for the presenter's lifetime; getPositionListener returns it on each call.
     */
    private final PmrLocationCallback locationCallback = new PmrLocationCallback();

    public MrmMainPresenter(PositioningView view,
            app.positioning.PositioningManager positioningManager,
                            AlarmSource alarmSource,
                            BuildingRegistry buildingRegistry,
                            AppSettings settings,
                            AlarmSender alarmSender,
                            LocationModeMonitor locationModeMonitor,
                            ConnectivityMonitor connectivityMonitor,
                            WifiToggler wifiToggler,
                            PowerStateMonitor powerStateMonitor,
                            BatteryChecker batteryChecker,
                            RoundNotifier roundNotifier,
                            AlarmCleaner alarmCleaner,
                            MainEventListener listener) {
        // The superclass takes the same collaborators in a different order, with alarmSender third
        // and alarmSource sixth.
        super(
                view,
                positioningManager,
                alarmSender,
                buildingRegistry,
                settings,
                alarmSource,
                locationModeMonitor,
                connectivityMonitor,
                wifiToggler,
                powerStateMonitor,
                batteryChecker
        );
        this.roundsHelper = roundNotifier;
        this.roundsController = alarmCleaner;
        this.listener = listener;
    }

    /**
     * Called from MrmMainActivity.onResume, so pending round notifications are cleared whenever
     * the screen comes back.
     */
    protected void onResumeTracking() {
        this.roundsHelper.cancelNotifications();
    }

    @Override
    public PositionListener getPositionListener() {
        return locationCallback;
    }

    @Override
    protected void logoutAndClean() {
        // Round notifications and alarms are cleared before the base logout cleanup runs.
        this.roundsHelper.cancelNotifications();
        this.roundsController.clear();
        super.logoutAndClean();
    }

    @Override
    public synchronized void startPositioning() {
        super.startPositioning();
        // The listener is called while this synchronized method still holds the presenter's lock.
        listener.onTrackingStarted();
    }

    @Override
    public synchronized void stopPositioning() {
        super.stopPositioning();
        // The base stop runs first; the activity then stops positioning on its map fragment.
        listener.onTrackingStopped();
    }
}
