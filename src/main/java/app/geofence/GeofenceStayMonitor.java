/*
 * Tracks how long the device stays inside geofences and reports stays that run too long. SDK enter
 * and exit events, passed in once start registers the listener, update a map of TrackedGeofence
 * keyed by identifier. Only fences whose max_stay_time custom field parses as an integer are
 * tracked. The caller must invoke removeExpired periodically: it fires the callback for fences
 * still occupied past their limit and drops fences left for longer than time_outside_limit. The
 * event handlers, removeExpired and stop are synchronized, so they share the map under this
 * object's lock. removeExpired calls the callback without a null check, so setCallback must come
 * first.
 */
package app.geofence;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.location.GeofenceListener;
import es.zaltaren.sdk.model.cartography.Geofence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofenceStayMonitor {

    private GeofenceCallback callback;
    /**
     * Holds one entry per identifier; an exitTime of -1 means the device is currently inside.
     */
    private final Map<String, TrackedGeofence> trackedFences = new HashMap<>();

    private GeofenceListener geofenceListener = new GeofenceListener() {

        @Override
        public void onEnteredGeofences(List<Geofence> geofences) {
            handleEntered(geofences);
        }

        @Override
        public void onExitedGeofences(List<Geofence> geofences) {
            handleExited(geofences);
        }
    };

    private synchronized void handleEntered(List<Geofence> geofences) {

        for (Geofence fence : geofences) {
            if (hasIntegerField(fence, "max_stay_time")) {
                if (trackedFences.containsKey(fence.getIdentifier())) {
                    TrackedGeofence observable = trackedFences.get(fence.getIdentifier());

                    // Re-entry: shift the start time by the time spent outside
                    long deltat = System.currentTimeMillis() - observable.getExitTime();
                    // stayTime is the effective entry time. Example: entered at 1000, left at
                    // 5000, back at 8000 gives a stayTime of 4000, so the 3000 ms spent outside do
                    // not count toward the stay.
                    observable.setStayTime(observable.getStayTime() + deltat);
                    // -1 marks the fence as occupied again, which removeExpired relies on to
                    // choose the stay check.
                    observable.setExitTime(-1);
                    continue;
                }
                // The entry time starts now, and the tracked copy is rebuilt from the incoming
                // fence through its Builder.
                TrackedGeofence geofence = new TrackedGeofence(new Geofence.Builder(fence), System.currentTimeMillis());
                trackedFences.put(geofence.getIdentifier(), geofence);

            }
        }
    }

    private synchronized void handleExited(List<Geofence> geofences) {

        for (Geofence fence : geofences) {
            // Exits from fences that are not tracked are ignored.
            if (trackedFences.containsKey(fence.getIdentifier())) {
                TrackedGeofence observable = trackedFences.get(fence.getIdentifier());
                observable.setExitTime(System.currentTimeMillis());
            }
        }
    }

    private boolean isStayExpired(long now, TrackedGeofence observable) {
        // max_stay_time is in seconds. Example: stayTime 0 and the default 2700 expire once now
        // passes 2,700,000 ms.
        return now > observable.getStayTime() + observable.getMaxStayTime() * 1000;
    }

    private boolean hasIntegerField(Geofence fence, String fieldName) {

        if (fence.getCustomFields().containsKey(fieldName)) {
            try {
                // Parsing only validates the value. A non-numeric value makes parseInt throw, and
                // the method returns false.
                Integer.parseInt(fence.getCustomFields().get(fieldName));
                return true;
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    private boolean isOutsideLimitExceeded(TrackedGeofence observable, long now) {

        // Without an integer limit, any exit ends tracking at the next removeExpired call.
        if (!hasIntegerField(observable, "time_outside_limit")) {
            return true;
        }

        // Example: an exit at 10000 with a limit of 30 seconds is removed once now exceeds 40000.
        return now > observable.getExitTime() + observable.getTimeOutsideLimit() * 1000;

    }

    public void setCallback(GeofenceCallback callback) {
        this.callback = callback;
    }

    public void start() {
        ZaltarenSdk.locationManager().setGeofenceListener(geofenceListener);
    }

    public synchronized void stop() {
        ZaltarenSdk.locationManager().setGeofenceListener(null);
        trackedFences.clear();
    }

    public synchronized void removeExpired(long now) {

        // Identifiers are collected and removed after the loop, because removing from the HashMap
        // while iterating its entrySet would throw ConcurrentModificationException.
        List<String> toSolve = new ArrayList<>();
        for (Map.Entry<String, TrackedGeofence> observableEntry : trackedFences.entrySet()) {
            TrackedGeofence observable = observableEntry.getValue();

            // A non-negative exitTime means the device is outside; otherwise it is inside.
            if (observable.getExitTime() >= 0) {
                if (isOutsideLimitExceeded(observable, now)) {
                    toSolve.add(observable.getIdentifier());
                }
            } else {
                if (isStayExpired(now, observable)) {
                    // The entry is removed right after this, so each tracked stay reports at most
                    // once. The callback runs while this object's lock is held.
                    callback.onStayExceeded(observable);
                    toSolve.add(observable.getIdentifier());
                }
            }
        }

        for (String s : toSolve) {
            trackedFences.remove(s);
        }
    }
}
