/*
 * Wraps a request for a building's events as a Runnable and passes the outcome to a FetchCallback:
 * the loaded events on success, or onFetchFailed on failure. Each call to run issues a new request
 * with the same building and callback.
 */
package app.proximity;

import android.util.Log;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.utils.Handler;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.util.Collection;
import java.util.List;

public class EventsFetcher implements Runnable {
    private final static String TAG = "EventsFetcher";
    private final Building building;
    private final FetchCallback callback;

    public EventsFetcher(Building building, FetchCallback callback) {
        this.building = building;
        this.callback = callback;
    }

    @Override
    public void run() {
        ZaltarenSdk.communicationManager().fetchEventsFromBuilding(building, new Handler<Collection<ZaltarenEvent>>() {
            @Override
            public void onSuccess(Collection<ZaltarenEvent> zaltarenEvents) {
                // The collection is cast, so the SDK must supply a List here.
                callback.onEventsLoaded((List<ZaltarenEvent>) zaltarenEvents);
            }

            @Override
            public void onFailure(es.zaltaren.sdk.error.Error error) {
                Log.w(TAG, "onFailure: error downloading. Will retry again in 5s. " + error);
                // The retry decision belongs to the callback; this class only reports the failure.
                callback.onFetchFailed();
            }
        });
    }

    public interface FetchCallback {
        void onEventsLoaded(List<ZaltarenEvent> events);

        void onFetchFailed();
    }
}
