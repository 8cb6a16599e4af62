/*
 * Drives positioning for the app and turns it into view updates and alarms. startPositioning picks
 * one of three location update modes and feeds PositionListener, which tracks the current
 * building, floor and geofence, passes fixes to the motion tracker and reports status. Alarms from
 * AlarmSource, geofence stay limits and motion stillness all end in sendAlarmRequest, which builds
 * an Alarm from a position. When sleep mode is enabled, a startup timeout and debounced battery
 * callbacks on the main Handler stop or start positioning by charging state. StatusMonitor's
 * connectivity and location-mode flags suppress ordinary status messages while either is down.
 */
package es.zaltaren.sos.pmr;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import geofencing.GeofenceMatcher;


import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import app.feedback.MailSenderKt;

import app.accessibility.CartographyCache;

import app.sos.AppSettings;
import app.sos.BatteryChecker;
import app.sos.WifiToggler;

import alarm.Alarm;
import alarm.AlarmSender;
import alarm.AlarmSource;
import alarm.LocationType;

import app.monitor.ConnectivityMonitor;
import app.monitor.LocationModeMonitor;
import app.monitor.PowerStateMonitor;

import motion.MotionTrackerFactory;

import app.proximity.DefaultEventDetector;
import app.proximity.EventDetector;
import app.proximity.NullEventDetector;

import app.geofence.BuildingGeofences;
import app.geofence.GeofenceCallback;
import app.geofence.GeofenceStayMonitor;

import session.CurrentSession;

import device.CompletionCallback;
import device.DeviceManager;

import motion.MotionTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositioningManager {

    private static final String TAG = "PositioningManager";

    private final PositioningView view;
    private final app.positioning.PositioningManager locationManager;
    private final AlarmSender alarmSender;
    private final BuildingRegistry buildings;
    private final AppSettings settings;
    private final AlarmSource alarmSource;

    private final LocationModeMonitor locationModeMonitor;
    private final ConnectivityMonitor connectivityMonitor;
    private final WifiToggler wifiToggler;
    private PowerStateMonitor batteryMonitor;
    private BatteryChecker batteryChecker;
    private final PositionListener positionListener;
    private final StatusMonitor statusMonitor;

    /**
     * Holds the geofences of one building; it is reloaded whenever its building id differs from
     * buildingId.
     */
    private BuildingGeofences geofenceManager = new BuildingGeofences(new GeofenceMatcher());
    private EventDetector eventSource;
    /**
     * "" means no building is known (after resetState or an error), and otherwise it holds the
     * identifier of the building the last fix placed the user in.
     */
    private String buildingId = "";
    /**
     * Stays null until loadFloors succeeds, so getFloorName returns "" until then.
     */
    private List<Floor> floors;

    /**
     * Updated only on indoor fixes whose floor name is known, and carried into alarms sent through
     * sendAlarmWithReason.
     */
    private Geofence currentGeofence;
    /**
     * Allows at most one pending battery-change check; changes arriving while one is pending are
     * dropped.
     */
    private boolean alarmScheduled = false;
    /**
     * True until startupTimeout runs; while true, resume, startIfIdle and restartIfIdle start
     * positioning even on battery.
     */
    private boolean initializing = true;
    /**
     * Written by the connectivity listener and read by StatusMonitor to block status messages.
     */
    private boolean connected = true;

    /**
     * Starts at 0, so the first manual alarm always passes the 15 second limit.
     */
    private long lastAlarmTime;
    private Handler handler;
    private GeofenceStayMonitor geofenceStayMonitor;

    /**
     * Guards against starting location updates twice; stopSensors clears it so the next
     * startPositioning can start them again.
     */
    private boolean positioningStarted;

    protected MotionTracker motionTracker;

    /**
     * Registered only once startupTimeout has run, so charging changes are ignored during the
     * startup window.
     */
    private PowerStateMonitor.PowerListener batteryListener = new PowerStateMonitor.PowerListener() {

        @Override
        public void onConnected() {
            Log.v(TAG, "battery change: charging");
            onBatteryChanged(true);
        }

        @Override
        public void onDisconnected() {
            Log.v(TAG, "battery change: discharging");
            onBatteryChanged(false);
        }
    };

    /**
     * Ends the startup window: battery changes are heard from now on, and if the device is not
     * charging, positioning stops at once.
     */
    private Runnable startupTimeout = new Runnable() {
        @Override
        public void run() {
            initializing = false;
            batteryMonitor.register(batteryListener);

            if (!batteryChecker.isCharging()) {
                stopPositioning();
                reportStopped();
            }
        }
    };

    /**
     * Passed to wifiToggler.start by registerFallListener; completion is shown on the view as a
     * fall alarm.
     */
    private final WifiToggler.Callback fallListener = new WifiToggler.Callback() {
        @Override
        public void onDone() {
            view.onFallAlarm();
        }
    };
    /**
     * Reposts itself every second to purge expired geofence stays; stopPositioning removes it from
     * the handler.
     */
    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            geofenceStayMonitor.removeExpired(System.currentTimeMillis());
            handler.postDelayed(timeUpdater, 1000);
        }
    };

    /**
     * max_stay_time is copied only when the geofence defines it; floor_name is added only indoors
     * and is "" while floors are not loaded.
     */
    private void addAlarmExtras(Map<String, String> alarmData, Geofence geofence, Point position) {
        if (geofence != null) {
            alarmData.put("geofence_id", geofence.getIdentifier());
            alarmData.put("geofence_name", geofence.getName());

            if (geofence.getCustomFields().containsKey("max_stay_time")) {
                alarmData.put("max_stay_time", geofence.getCustomFields().get("max_stay_time"));
            }
        }

        if (position.isIndoor()) {
            alarmData.put("floor_name", getFloorName(position.getFloorIdentifier()));
        }
    }

    /**
     * Asynchronous: a success replaces floors with a copy of the result, and a failure leaves the
     * previous list in place.
     */
    private void loadFloors(String buildingIdentifier) {
        ZaltarenSdk.communicationManager().fetchFloorsFromBuilding(buildingIdentifier,
                new es.zaltaren.sdk.utils.Handler<Collection<Floor>>() {
            @Override
            public void onSuccess(Collection<Floor> floors) {
                PositioningManager.this.floors = new ArrayList<>(floors);
            }

            @Override
            public void onFailure(es.zaltaren.sdk.error.Error error) {
            }
        });
    }

    /**
     * Debounces charging changes: the first change schedules a check after the start or stop wait
     * time, and the check re-reads the battery, so a short plug-in does nothing. With a start wait
     * of 30 the check runs 30000 ms later and starts only if still charging; an opposite change
     * inside that window is ignored.
     */
    private void onBatteryChanged(final boolean charging) {
        if (!alarmScheduled) {
            alarmScheduled = true;

            int timeUntilNextChecking =
                    (charging ? settings.getSleepModeStartWaitTime() : settings.getSleepModeStopWaitTime())
                            * 1000;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (charging) {
                        if (batteryChecker.isCharging() && settings.isSleepModeEnabled()) {
                            startPositioning();
                        }
                    } else {
                        if (!batteryChecker.isCharging() && settings.isSleepModeEnabled()) {
                            stopPositioning();
                            reportStopped();
                        }
                    }

                    // Cleared only after the check, so the next charging change can schedule a new
                    // one.
                    alarmScheduled = false;
                }
            }, timeUntilNextChecking);
        }
    }

    private void refreshAlarmUi() {
        if (settings.areAlarmsEnabled()) {
            view.showAlarmButton();
        } else {
            view.hideAlarmButton();
        }
    }

    /**
     * Unlike refreshAlarmUi it never hides the button, so it is used to restore the button after
     * the alarm cooldown.
     */
    private void showAlarmControls() {
        if (settings.areAlarmsEnabled()) {
            view.showAlarmButton();
        }
    }

    /**
     * Rate-limited to one alarm per 15 s: with a first alarm at t, one at t+10 s is rejected and
     * one at exactly t+15 s is sent. The button is hidden for the same 15 s and then shown again
     * if alarms are enabled.
     */
    private void sendAlarm() {
        long now = System.currentTimeMillis();

        if (now < lastAlarmTime + 15000L) {
            Log.w(TAG, "send: trying too send alarms too fast");
            return;
        }

        // The timestamp is recorded before sending, so the cooldown applies even when
        // sendAlarmWithReason drops the alarm for lack of a location.
        lastAlarmTime = now;
        sendAlarmWithReason("danger");
        view.showAlarmSending();
        view.showToast(R.string.zaltaren_alarm_sent);
        view.hideAlarmButton();

        handler.postDelayed(() -> showAlarmControls(), 15000L);
    }

    private void reportStopped() {
        reportStatus("Positioning stopped");
    }

    private void registerFallListener() {
        if (!wifiToggler.isPending()) {
            wifiToggler.start(fallListener);
        }
    }

    /**
     * Stops location updates and clears the building so the next fix counts as a building change.
     */
    private void resetState() {
        locationManager.stop();
        buildingId = "";
        view.showLocation(buildingId);
    }

    /**
     * Synchronized like startPositioning and stopPositioning, so the positioningStarted guard is
     * not changed halfway through a start.
     */
    synchronized private void stopSensors() {
        positioningStarted = false;

        alarmSource.unregister();
        wifiToggler.stop();
    }

    /**
     * The result is only logged; a failure does not stop logout.
     */
    private void unassignDevice() {
        DeviceManager deviceManager = new DeviceManager(settings.getDashboardUrl(),
                                                        CurrentSession.instance().getOrganizationId());

        deviceManager.unassign(new CompletionCallback() {
            @Override
            public void onError(String message) {
                Log.v(TAG, "Unassign device error: " + message);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Suppressed while StatusMonitor is blocked, so a connection or location-mode error stays on
     * screen.
     */
    private void reportOk() {
        if (!statusMonitor.isBlocked()) {
            view.showStatus("OK");
        }
    }

    private void reportStatus(String status) {
        if (!statusMonitor.isBlocked()) {
            view.showStatusError(status);
        }
    }

    /**
     * Lighter logout than logoutAndClean: no device unassignment, monitor or battery shutdown,
     * session clearing or view notification.
     */
    void logout2() {
        ZaltarenSdk.communicationManager().logout(null);
        resetState();
        stopSensors();
        settings.removeCredentials();
        CartographyCache.clearCache();
        ZaltarenSdk.communicationManager().invalidateCache();
    }

    /**
     * The Handler binds to the constructing thread's Looper, so every delayed task below runs on
     * that thread. When sleep mode is on, the startup window starts here and lasts
     * getTimeBeforeSleepMode seconds.
     */
    public PositioningManager(PositioningView view,
                       app.positioning.PositioningManager locationManager,
                       AlarmSender alarmSender,
                       BuildingRegistry buildings, AppSettings settings,
                       AlarmSource alarmSource,
                       LocationModeMonitor locationModeMonitor,
                       ConnectivityMonitor connectivityMonitor,
                       WifiToggler wifiToggler,
                       PowerStateMonitor batteryMonitor,
                       BatteryChecker batteryChecker) {
        this.view = view;
        this.locationManager = locationManager;
        this.alarmSender = alarmSender;
        this.buildings = buildings;
        this.settings = settings;
        this.alarmSource = alarmSource;
        this.locationModeMonitor = locationModeMonitor;
        this.connectivityMonitor = connectivityMonitor;
        this.wifiToggler = wifiToggler;
        this.batteryMonitor = batteryMonitor;
        this.batteryChecker = batteryChecker;

        this.positionListener = new PositionListener();
        this.statusMonitor = new StatusMonitor();
        this.handler = new Handler();
        this.geofenceStayMonitor = new GeofenceStayMonitor();

        // Must run before the error listener is set, since it assigns eventSource.
        initEventSource();

        this.eventSource.setErrorListener(new DefaultEventDetector.ErrorListener() {
            @Override
            public void onError(String detail) {
                PositioningManager.this.view.showMessage(detail);
            }
        });

        if (settings.isSleepModeEnabled()) {
            handler.postDelayed(startupTimeout, settings.getTimeBeforeSleepMode() * 1000);
        }
    }

    /**
     * Chooses a real detector only when settings ask for event notifications; otherwise a
     * NullEventDetector fills the slot, so callers never see null.
     */
    EventDetector initEventSource() {
        if (settings.notifiesEvents()) {
            eventSource = new DefaultEventDetector();
        } else {
            eventSource = new NullEventDetector();
        }

        return eventSource;
    }

    void stopMonitors() {
        statusMonitor.stopMonitors();
        wifiToggler.stop();
    }

    /**
     * Falls back to the numeric floor when the name is empty: name "" with floor 2 gives "2". An
     * unknown id or an unloaded list gives "".
     */
    public String getFloorName(String floorId) {
        if (floors != null && !floors.isEmpty()) {
            for (Floor f : floors) {
                if (f.getIdentifier().equals(floorId)) {
                    if (f.getName().equals("")) {
                        return Integer.toString(f.getFloor());
                    } else {
                        return f.getName();
                    }
                }
            }
        }
        return "";
    }

    public PositionListener getPositionListener() {
        return positionListener;
    }

    protected void onMoving() {
        Log.i(TAG, "onMovingDetected: ");
    }

    /**
     * Goes straight to sendAlarmWithReason, so it bypasses sendAlarm's 15 second limit.
     */
    protected void onStationary() {
        Log.i(TAG, "onStationaryDetected: ");
        sendAlarmWithReason("stationary");
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * On battery with sleep mode on and the startup window over, positioning stays off and only
     * "Positioning stopped" is shown; otherwise the alarm UI is refreshed, monitors are registered
     * and positioning starts.
     */
    void resume() {
        if (settings.isSleepModeEnabled() && !batteryChecker.isCharging() && !initializing) {
            statusMonitor.startMonitors();
            statusMonitor.stopMonitors();
            reportStopped();
        } else {
            refreshAlarmUi();
            statusMonitor.startMonitors();
            startPositioning();
        }
    }

    /**
     * Stopping first clears any pending run, so registerFallListener always starts a fresh one.
     */
    void pause() {
        wifiToggler.stop();
        registerFallListener();
    }

    void startMonitoring() {
        refreshAlarmUi();

        // Unregistering first keeps the listener from being registered twice.
        alarmSource.unregister();
        alarmSource.register(alarmListener);
    }

    void cleanAndRestart() {
        ZaltarenSdk.communicationManager().invalidateCache();
        restartPositioning();
    }

    void changeDashboard(String url) {
        settings.setDashboardUrl(url);
        ZaltarenSdk.configuration().setDashboardURL(url);
        view.reloadDashboard();
    }

    /**
     * Bypasses the 15 second limit that sendAlarm applies to panic and manual alarms.
     */
    void sendDeadmanAlarm() {
        sendAlarmWithReason("deadman");
        view.showAlarmSending();
        view.showMessage("Fall alarm sent to Dashboard");
    }

    public void onSendAlarmRequest() {
        sendAlarm();
    }

    /**
     * motionTracker stays null until the first startPositioning, so earlier fixes are not tracked.
     */
    protected void notifyLocation(Location location) {
        if (motionTracker != null) {
            motionTracker.addLocation(location);
        }
    }

    /**
     * Unassigning comes first because it reads the dashboard URL and the session's organization
     * id, which are cleared further down.
     */
    protected void logoutAndClean() {
        if (settings.canAssignDevices()) {
            unassignDevice();
        }
        geofenceStayMonitor.stop();

        resetState();
        stopSensors();
        stopMonitors();

        batteryMonitor.unregister();
        settings.removeCredentials();
        CurrentSession.instance().clear();
        CartographyCache.clearCache();

        ZaltarenSdk.communicationManager().logout(null);

        view.onLogoutDone();
    }

    /**
     * For configuration and logout, a configured PIN wins, then the pinless option, then the first
     * building's pin, which is null when no buildings are set.
     */
    void onMenuItem(int menuItem) {
        switch (menuItem) {
            case R.id.menu_change_dashboard:
                view.showDashboardDialog();
                break;
            case R.id.menu_clean_and_restart:
                cleanAndRestart();
                break;
            case R.id.menu_configuration:
                if (!settings.getPinConfig().isEmpty()) {
                    view.showOptions(menuItem, settings.getPinConfig());
                } else if (settings.supportsPinlessConfig()) {
                    openConfiguration();
                } else {
                    view.showOptions(menuItem, buildings.getPin());
                }
                break;
            case R.id.menu_logout:
                if (!settings.getPinLogout().isEmpty()) {
                    view.showOptions(menuItem, settings.getPinLogout());
                } else if (settings.supportsPinlessExit()) {
                    view.logout();
                } else {
                    view.showOptions(menuItem, buildings.getPin());
                }
                break;
            default:
                view.showOptions(menuItem, buildings.getPin());
                break;
        }
    }

    /**
     * Starts unless sleep mode is on, the device is on battery and the startup window is over;
     * restartIfIdle uses the same test.
     */
    void startIfIdle() {
        if (!settings.isSleepModeEnabled() || batteryChecker.isCharging() || initializing) {
            startPositioning();
        }
    }

    void restartIfIdle() {
        if (!settings.isSleepModeEnabled() || batteryChecker.isCharging() || initializing) {
            restartPositioning();
        }
    }

    void openConfiguration() {
        view.openConfigurationScreen();
    }

    /**
     * Restarts the full sleep-mode delay; with sleep mode off, battery changes are no longer
     * listened to. Unlike resetTimeout it leaves initializing as it is.
     */
    void rescheduleTimeout() {
        if (settings.isSleepModeEnabled()) {
            handler.removeCallbacks(startupTimeout);
            handler.postDelayed(startupTimeout, settings.getTimeBeforeSleepMode() * 1000);
        } else {
            batteryMonitor.unregister();
        }
    }

    public void onPanicRequested() {
        sendAlarm();
    }

    /**
     * initializing ends up true only while sleep mode is enabled, because the startup window is
     * reopened only then.
     */
    void resetTimeout() {
        handler.removeCallbacks(startupTimeout);
        initializing = false;

        if (settings.isSleepModeEnabled()) {
            initializing = true;
            handler.postDelayed(startupTimeout, settings.getTimeBeforeSleepMode() * 1000);
        }
    }

    /**
     * Everything is torn down first, and the start is delayed by one second on a Handler bound to
     * the calling thread.
     */
    void restartPositioning() {
        resetState();
        stopSensors();
        reportStatus("Restarting positioning");

        new Handler().postDelayed(new Runnable() {
            public void run() {
                startPositioning();
            }
        }, 1000);
    }

    /**
     * A missing last location drops the alarm with only a log entry.
     */
    void sendAlarmWithReason(String reason) {
        Location location = locationManager.getLastLocation();

        if (location == null) {
            Log.e(TAG, "sendAlarm: alarm not sent. Location is null");
            return;
        }

        Map<String, String> alarmData = new HashMap<>();

        sendAlarmRequest(reason, location.getPosition(), currentGeofence, alarmData);
    }

    /**
     * Outdoors the alarm is tied to the nearest registered building, which throws when none are
     * set; indoors the position's own building is used. Building and floor identifiers go through
     * Integer.valueOf, so they must be numeric strings or a NumberFormatException is thrown.
     */
    void sendAlarmRequest(String reason, Point position, Geofence geofence,
                          Map<String, String> alarmData) {

        if (!settings.areAlarmsEnabled()) {
            return;
        }

        String buildingIdentifier;

        if (position.isOutdoor()) {
            Building building = buildings.getNearestBuilding(position.getCoordinate());
            buildingIdentifier = building.getIdentifier();
        } else {
            buildingIdentifier = position.getBuildingIdentifier();
        }

        addAlarmExtras(alarmData, geofence, position);

        final String userUuid = settings.getSosUserUuid();

        Alarm alarm = new Alarm((position.isIndoor() ? LocationType.INDOOR : LocationType.OUTDOOR),
                                userUuid,
                                position.getCartesianCoordinate().getX(),
                                position.getCartesianCoordinate().getY(),
                                position.getCoordinate().getLatitude(),
                                position.getCoordinate().getLongitude(),
                                Integer.valueOf(buildingIdentifier),
                                Integer.valueOf(position.getFloorIdentifier()),
                                reason,
                                alarmData);

        // The result is only logged, with no retry.
        alarmSender.send(
                alarm,
                new AlarmSender.Callback() {

                    @Override
                    public void onError(String errorMessage) {
                        Log.e(TAG, "onError: " + errorMessage);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "onSuccess: ");
                    }
                }
        );
    }

    public void sendNotification(Context context, String subject, String message) {
        MailSenderKt.sendSupportEmail(context, subject, message);
    }

    /**
     * The geofence callback, the one-second timer and a new motion tracker are set up on every
     * call; location updates start only once. Remote config takes priority, then global
     * positioning, then the first registered building.
     */
    public synchronized void startPositioning() {
        Log.v(TAG, "startPositioning: ");
        geofenceStayMonitor.setCallback(new GeofenceCallback() {
            @Override
            public void onStayExceeded(Geofence geofence) {
                Log.i("Regue", "Alarm sent: " + geofence.getName());
                PositioningManager.this.view.showMessage("Alarm sent in geofence: " + geofence.getName());
                PositioningManager.this.view.showGeofence(geofence);
                HashMap<String, String> hashMap = new HashMap<>();
                // Passes the exceeded geofence explicitly instead of currentGeofence, which may
                // already point elsewhere. As in sendAlarmWithReason, no alarm without a location.
                Location lastLocation = PositioningManager.this.locationManager.getLastLocation();
                if (lastLocation == null) {
                    Log.e(TAG, "onStayExceeded: alarm not sent. Location is null");
                    return;
                }
                sendAlarmRequest("geofence_max_stay_time", lastLocation.getPosition(), geofence, hashMap);
            }
        });
        geofenceStayMonitor.start();
        handler.postDelayed(timeUpdater, 1000);

        if (!positioningStarted && !locationManager.isRunning()) {
            positioningStarted = true;

            boolean useRemoteConfig = settings.isRemoteConfigEnabled();
            ZaltarenSdk.configuration().setUseRemoteConfig(useRemoteConfig);

            if (useRemoteConfig) {
                locationManager.startForegroundUpdates(getPositionListener());
            } else if (settings.isGlobalPositioningEnabled()) {
                locationManager.startOutdoorUpdates(getPositionListener());
            } else {
                Building building = buildings.getFirstBuilding();

                locationManager.startBuildingUpdates(building, getPositionListener());
                view.showLocation(building.getName());
            }
        }

        this.motionTracker = MotionTrackerFactory.create(settings);
        this.motionTracker.setListener(new MotionTracker.MotionListener() {
            @Override
            public void onMoving() {
                PositioningManager.this.onMoving();
            }

            @Override
            public void onStationary() {
                PositioningManager.this.onStationary();
            }
        });
    }

    public synchronized void stopPositioning() {
        Log.v(TAG, "stopPositioning: ");
        handler.removeCallbacks(timeUpdater);

        resetState();
        stopSensors();
        stopMonitors();
    }

    /**
     * Receives fixes, status changes and errors from the location manager and turns them into view
     * updates and building state.
     */
    public class PositionListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Log.v(TAG, "onLocationChanged: " + location);
            notifyLocation(location);
            reportOk();

            if (location.isIndoor()) {
                // Throws when the fix's building is not in the registry.
                Building building = buildings.getBuilding(location.getBuildingIdentifier());
                // Floors load only after the first fix in a building, so early fixes show just the
                // building name and leave currentGeofence unchanged.
                if (getFloorName(location.getFloorIdentifier()).isEmpty()) {
                    view.showLocation(building.getName());
                } else {
                    Geofence currentlyInGeofences = geofenceManager.findGeofence(location);
                    PositioningManager.this.currentGeofence = currentlyInGeofences;
                    view.showBuildingAndFloor(building.getName(), getFloorName(location.getFloorIdentifier()));
                }
                // On entering a different building, the event detector is switched and that
                // building's floors are fetched.
                if (!buildingId.equals(location.getBuildingIdentifier())) {
                    buildingId = building.getIdentifier();
                    eventSource.setBuilding(building);
                    loadFloors(location.getBuildingIdentifier());
                }

                if (!buildingId.equals(geofenceManager.getBuildingId())) {
                    geofenceManager.loadBuilding(building);
                }

                ZaltarenEvent event = eventSource.findEventAt(location);

                if (event != null) {
                    view.showEvent(event);
                }
            } else if (location.isOutdoor() && !buildingId.equals("-1")) {
                // "-1" marks an outdoor position
                buildingId = "-1";
                view.showLocation("Outdoor");
            }

            // Runs on every fix but only starts the toggler when nothing is pending.
            registerFallListener();
        }

        @Override
        public void onStatusChanged(LocationStatus status) {
            Log.i(TAG, "onStatusChanged: " + status);

            switch (status) {

                case STARTED:

                    reportStatus("Starting positioning");
                    // Alarm listening and connection monitoring begin only once positioning
                    // reports that it has started.
                    alarmSource.register(alarmListener);
                    statusMonitor.startMonitors();

                    break;

                case USER_NOT_IN_BUILDING:
                    reportStatus("User not in building");
                    registerFallListener();
                    break;

                case TIME_SETTINGS_MANUAL:
                    view.showTimeSettingsWarning();
                    break;

                default:
                    Log.d(TAG, "onStatusChanged: not managed: " + status);
                    break;
            }
        }

        /**
         * Any error clears the building and stops the sensors, which clears positioningStarted so
         * a later startPositioning can start again.
         */
        @Override
        public void onError(es.zaltaren.sdk.error.Error error) {
            Log.e(TAG, "onError: " + error);
            buildingId = "";
            view.showLocation(buildingId);

            switch (error.getCode()) {
                case 8001:
                    reportStatus("Missing location permission");
                    view.showMissingPermission();
                    break;

                case 8002:
                    reportStatus("Location disabled");
                    break;

                case 8003:
                    reportStatus("Building not calibrated");
                    break;

                case 8004:
                    reportStatus("Building model download error");
                    break;

                case 8005:
                    reportStatus("Building model processing error");
                    break;

                // Code 402 shows a location error on the view instead of a status message.
                case 402:
                    view.showLocationError();
                    break;

                default:
                    reportStatus(error.getMessage());
                    break;
            }

            stopSensors();
        }
    }

    /**
     * Tracks connectivity and location mode; isBlocked is true when either is down, which silences
     * reportOk and reportStatus.
     */
    private class StatusMonitor {

        private final LocationModeMonitor.LocationModeListener networkListener =
                new LocationModeMonitor.LocationModeListener() {

                        @Override
                        public void onModeChanged(
                                LocationModeMonitor.LocationMode mode) {

                            // Turning location back on restarts positioning; the
                            // positioningStarted guard keeps updates from starting twice.
                            if (mode == LocationModeMonitor.LocationMode.OFF) {
                                locationEnabled = false;
                                reportConnectionState();
                            } else {
                                locationEnabled = true;
                                startPositioning();
                            }
                        }
                };


        private final ConnectivityMonitor.ConnectivityListener connectivityListener =
                new ConnectivityMonitor.ConnectivityListener() {
                    @Override
                    public void onDisconnected() {
                        connected = false;
                        reportConnectionState();
                    }

                    @Override
                    public void onConnected() {
                        connected = true;
                        // Positioning is restarted before the state is reported, and restarted
                        // only when the location manager is not already running.
                        restartIfLocationAvailable();
                        reportConnectionState();
                    }

                    private void restartIfLocationAvailable() {
                        if (!locationManager.isRunning()) {
                            startPositioning();
                        }
                    }
                };

        /**
         * Assumed on until the location-mode listener reports OFF.
         */
        private boolean locationEnabled = true;

        private void startMonitors() {
            locationModeMonitor.register(networkListener);
            connectivityMonitor.register(connectivityListener);
        }

        private void stopMonitors() {
            locationModeMonitor.unregister();
            connectivityMonitor.unregister();
        }

        /**
         * A lost connection takes precedence over disabled location; when both are fine nothing is
         * shown here.
         */
        private void reportConnectionState() {
            if (!connected) {
                view.showStatusError("No connection");
            } else if (!locationEnabled) {
                view.showStatusError("Location disabled");
            }
        }

        boolean isBlocked() {
            return !connected || !locationEnabled;
        }
    }

    /**
     * Panic and manual requests go through the rate-limited sendAlarm, while deadman alarms are
     * sent directly.
     */
    private final AlarmSource.Listener alarmListener = new AlarmSource.Listener() {

        @Override
        public void onPanic() {
            onPanicRequested();
        }

        @Override
        public void onDeadman() {
            sendDeadmanAlarm();
        }

        @Override
        public void onSendAlarm() {
            onSendAlarmRequest();
        }
    };
}
