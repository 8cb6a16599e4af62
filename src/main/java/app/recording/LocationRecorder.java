package app.recording;

import android.util.Log;

import es.zaltaren.sdk.model.location.Location;

/**
 * Stand-in for the client of the external ("ACR") location backend, whose address is not part of
 * this project: while started it writes each location it is given to the Android log.
 */
public class LocationRecorder {
    private static final String TAG = "LocationRecorder";

    private boolean recording;

    public void start() {
        recording = true;
    }

    public void stop() {
        recording = false;
    }

    public void record(Location location) {
        if (recording) {
            Log.i(TAG, location.getBuildingIdentifier() + " " + location.getFloorIdentifier() + " "
                    + location.getCoordinate().getLatitude() + "," + location.getCoordinate().getLongitude());
        }
    }
}
