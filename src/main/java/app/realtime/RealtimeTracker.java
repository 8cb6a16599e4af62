/*
 * Eager singleton over the SDK's realtime manager. start requests updates for one building,
 * delivered to the given listener, and stop removes every realtime update request.
 */
package app.realtime;

import app.sos.AppSettings;

import appcontext.AppContextHolder;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.realtime.RealTimeListener;
import es.zaltaren.sdk.realtime.RealTimeRequest;

/**
 * Polls the positions of the other users of the current building, at the interval of the
 * settings.
 */
public class RealtimeTracker {
    private static final RealtimeTracker INSTANCE = new RealtimeTracker();

    public static RealtimeTracker getInstance() {
        return INSTANCE;
    }

    public void start(Building building, RealTimeListener listener) {
        // The settings are read again on each start, from the application-wide context, so a
        // changed interval applies at the next start and not to a request already running.
        AppSettings settings = new AppSettings(AppContextHolder.Companion.getInstance().getContext());
        ZaltarenSdk.realTimeManager().requestRealTimeUpdates(
                new RealTimeRequest(building, settings.getRealtimeUpdateInterval().getInterval()), listener);
    }

    public void stop() {
        ZaltarenSdk.realTimeManager().removeRealTimeUpdates();
    }
}
