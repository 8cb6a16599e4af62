/*
 * Relays local broadcasts from a LegacyZaltarenLocationService to a LocationListener. The receiver
 * reads an integer command and dispatches status changes, locations and errors to the listener. A
 * STOPPED status is not forwarded directly; it calls stop(), which stops the service, unregisters
 * the receiver and then reports STOPPED itself. stop() relies on start() having set context and
 * locationService.
 */
package es.zaltaren.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.location.LegacyZaltarenLocationService;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.location.Location;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LegacyLocationController {

    public static final String TAG = "LegacyLocationController";

    public LocalBroadcastManager broadcastManager;
    public LegacyZaltarenLocationService locationService;
    public LocationListener listener;
    public Context context;

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing command reads as 0 and matches no case, so the intent is ignored.
            int command = intent.getIntExtra("command", 0);
            intent.getAction();

            // 1: status update, 2: new location, 3: error
            switch (command) {
                case 1:
                    LocationStatus serviceStatus = LocationStatus.INITIALIZING;

                    // A missing status defaults to 5, and any code other than 0, 2 or 3 leaves
                    // INITIALIZING.
                    switch (intent.getIntExtra("status", 5)) {
                        case 3:
                            serviceStatus = LocationStatus.NO_OUTDOOR_LOCATION;
                            break;
                        case 0:
                            serviceStatus = LocationStatus.STOPPED;
                            break;
                        case 2:
                            serviceStatus = LocationStatus.STARTED;
                            break;
                    }
                    LocationListener callback = listener;

                    // With no listener set, even a STOPPED status is ignored, and the service
                    // keeps running.
                    if (callback != null) {
                        if (serviceStatus == LocationStatus.STOPPED) {
                            LegacyLocationController.this.stop();
                        }
                        else {
                            callback.onStatusChanged(serviceStatus);
                        }
                    }
                    break;
                case 2:
                    // The location may be null and is passed to the listener as is.
                    Location location = intent.getParcelableExtra("location");
                    isServiceRunning();
                    LocationListener callback1 = listener;

                    if (callback1 != null) {
                        callback1.onLocationChanged(location);
                    }
                    break;
                case 3:
                    Error error = intent.getParcelableExtra("error");
                    // Error broadcasts without an error extra are dropped.
                    if (error != null) {
                        LocationListener callback2 = listener;
                        if (callback2 != null) {
                            callback2.onError(error);
                        }
                    }
                    break;
            }
        }
    };

    /** Registers the receiver, then starts the service, whose broadcasts reach the listener. */
    public void start(Context context, LegacyZaltarenLocationService locationService, LocationListener listener) {
        this.context = context;
        this.locationService = locationService;
        this.listener = listener;
        // The receiver is registered on this manager, but stop() looks the manager up again from
        // the stored context.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(receiver, new IntentFilter(LegacyZaltarenLocationService.ACTION_LOCATION));
        locationService.start();
    }

    public final boolean isServiceRunning() {
        LegacyZaltarenLocationService service = this.locationService;
        return service != null && service.isRunning();
    }

    public void stop() {
        // Requires a prior start(); before it, locationService and context are null.
        locationService.stop();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        LocationListener callback = listener;
        if (callback != null) {
            callback.onStatusChanged(LocationStatus.STOPPED);
        }
    }

}
