/*
 * Finds which downloaded event area the user is standing in. setBuilding clears the state and
 * fetches the building's events through EventsFetcher, whose callback either replaces the event
 * list or marks the download as failed. findEventAt first retries a failed download, then returns
 * the first event on the location's floor whose circle contains the point and whose repeat
 * interval has elapsed, recording when it was viewed. Outdoor locations never match. Errors reach
 * the listener at most once per 30 s, and a delayed Handler post reopens that window.
 */
package app.proximity;

import android.os.Handler;
import android.util.Log;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultEventDetector implements EventDetector {
    private static final String TAG = "DefaultEventDetector";
    /**
     * Maps an event id to the wall-clock millis when findEventAt last returned that event. An id
     * that is missing here counts as never seen.
     */
    private Map<Integer, Long> lastViewed = new HashMap<>();
    private ErrorListener errorListener;
    /**
     * It is built without a Looper argument, so it binds to the looper of the thread that
     * constructs this detector, and that thread must have one.
     */
    private final Handler handler = new Handler();
    private List<ZaltarenEvent> events = new ArrayList<>();
    private Building building;
    /**
     * The failure callback sets this and findEventAt reads it to start a new fetch.
     */
    private boolean downloadFailed;
    /**
     * This is false for 30 s after an error has been passed to the listener, which suppresses
     * repeat reports.
     */
    private boolean retryAllowed = true;

    private void allowRetryAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryAllowed = true;
            }
        }, 30000);
    }

    /**
     * fetcher.run() is called directly rather than posted, so the request starts right away.
     */
    private void fetchEvents(Building building) {
        EventsFetcher fetcher = new EventsFetcher(building, new EventsFetcher.FetchCallback() {
            @Override
            public void onEventsLoaded(List<ZaltarenEvent> events) {
                Log.d(TAG, "Received " + events.size() + " events");
                // The list is replaced rather than added to, so events from an earlier building
                // are dropped.
                DefaultEventDetector.this.events = events;
            }

            @Override
            public void onFetchFailed() {
                // Every failure is retried at the next location; the error is told once in 30 s.
                downloadFailed = true;
                if (retryAllowed) {
                    if (errorListener != null) {
                        errorListener.onError("Error downloading the information of the building");
                    }
                    retryAllowed = false;
                    allowRetryAfterDelay();
                }
            }
        });

        fetcher.run();
    }

    /**
     * Returns the repeat interval in ms. A parseable "frecuencia" wins, then a parseable
     * "interval", and otherwise 60 000. Parsed values are seconds with a 5 000 ms floor, so "2"
     * gives 5 000 and "30" gives 30 000. A non-numeric "frecuencia" falls through to "interval".
     */
    private int getIntervalMillis(ZaltarenEvent zaltarenEvent) {
        Map<String, String> customFields = zaltarenEvent.getCustomFields();
        if (customFields.containsKey("frecuencia")) {
            try {
                int seconds = Integer.parseInt(customFields.get("frecuencia"));
                return Math.max(seconds * 1000, 5000);
            } catch (NumberFormatException e) { /*Intentionally ignored*/ }
        }

        if (customFields.containsKey("interval")) {
            try {
                int seconds = Integer.parseInt(customFields.get("interval"));
                return Math.max(seconds * 1000, 5000);
            } catch (NumberFormatException e) { /*Intentionally ignored*/ }
        }

        return 60 * 1000;
    }

    /**
     * Returns true if the event was never returned before, or if now is strictly past the last
     * view plus the interval. For example, an event seen at 1 000 with a 5 000 interval passes
     * only after 6 000.
     */
    private boolean hasPassedInterval(ZaltarenEvent zaltarenEvent) {
        int requiredIntervalMillis = getIntervalMillis(zaltarenEvent);
        int zaltarenEventId = zaltarenEvent.getId();
        if (!lastViewed.containsKey(zaltarenEventId)) {
            return true;
        }

        Long lastEventTimestamp = lastViewed.get(zaltarenEventId);
        long currentTimestamp = System.currentTimeMillis();
        boolean passedEnoughTime = currentTimestamp > lastEventTimestamp + requiredIntervalMillis;
        // The logged value is how many ms now lies past the deadline; a positive value means the
        // interval has passed.
        Log.d(TAG, "hasPassedEnoughTimeSinceLastView: " + (currentTimestamp - (lastEventTimestamp + requiredIntervalMillis)));
        return passedEnoughTime;
    }

    @Override
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public ZaltarenEvent findEventAt(Location location) {
        // Retries therefore follow location updates. They use the building most recently passed to
        // setBuilding.
        if (downloadFailed) {
            fetchEvents(building);
            downloadFailed = false;
        }

        if (location.isOutdoor()) {
            return null;
        }

        // Events are checked in list order and the first match wins, so where circles overlap the
        // earlier event is returned.
        for (ZaltarenEvent target : events) {
            if (target.getFloor_id() == Integer.valueOf(location.getFloorIdentifier())
                    && CircleGeometry.isInsideCircle(target.getX(), target.getY(), target.getRadius(), location.getCartesianCoordinate().getX(), location.getCartesianCoordinate().getY())
                    && hasPassedInterval(target)) {

                long timeVisited = System.currentTimeMillis();
                // Recording this time is what holds the event back on later calls until its
                // interval passes.
                lastViewed.put(target.getId(), timeVisited);

                Log.i(TAG, "checkIfLocationIsInsideAnEvent: ");
                return target;
            }
        }

        return null;
    }

    @Override
    public void setBuilding(Building building) {
        // Clearing lastViewed lets every event of the new building match at once. Emptying the
        // list means no events match while the fetch is still pending.
        lastViewed.clear();
        events.clear();
        fetchEvents(building);
        this.building = building;
    }

    public interface ErrorListener {
        void onError(String message);
    }
}
