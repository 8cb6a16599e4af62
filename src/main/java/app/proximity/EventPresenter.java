/*
 * Links an event view to the SDK's event reporting. markSeen reports an event as seen and keeps
 * the occurrence the SDK returns. onEventClicked opens the event in the view and, if an occurrence
 * is held, reports the click against it and drops it on success. The display methods pass text
 * through to the view.
 */
package app.proximity;

import android.util.Log;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.geofencing.EventOccurrence;
import es.zaltaren.sdk.utils.Handler;
import es.zaltaren.sdk.v1.ZaltarenEvent;

public class EventPresenter {
    private static final String TAG = "EventPresenter";
    private final EventView view;

    /**
     * Holds the occurrence from the latest successful seen report. It is null before any such
     * report and after a click has been reported for it.
     */
    private EventOccurrence lastOccurrence;

    public EventPresenter(EventView view) {
        this.view = view;
        // The view receives this presenter before the constructor returns.
        view.attach(this);
    }

    private void setOccurrence(EventOccurrence occurrence) {
        lastOccurrence = occurrence;
    }

    public void markSeen(ZaltarenEvent zaltarenEvent) {
        ZaltarenSdk.communicationManager().eventSeen(zaltarenEvent, new Handler<EventOccurrence>() {
            @Override
            public void onSuccess(EventOccurrence eventOccurrence) {
                setOccurrence(eventOccurrence);
                Log.d(TAG, "onSuccess: eventSeen");
            }

            @Override
            public void onFailure(es.zaltaren.sdk.error.Error error) {
                Log.e(TAG, "onFailure: eventSeen");
            }
        });
    }

    public void onEventClicked() {
        view.showEvent();

        // If no seen occurrence is held, no click is reported, but the view still shows the event.
        if (lastOccurrence != null) {
            ZaltarenSdk.communicationManager().eventClicked(lastOccurrence,
                    new Handler<EventOccurrence>() {
                        @Override
                        public void onSuccess(EventOccurrence eventOccurrence) {
                            // After this, later clicks are not reported until a new markSeen
                            // succeeds.
                            setOccurrence(null);
                            Log.d(TAG, "onSuccess: eventClicked");
                        }

                        @Override
                        public void onFailure(es.zaltaren.sdk.error.Error error) {
                            Log.e(TAG, "onFailure: eventClicked " + error.getMessage());
                        }
                    });
        }
    }

    public void displayToast(String message) {
        view.showToast(message);
    }

    public void displayDialog(String title, String text) {
        view.showDialog(title, text);
    }
}
