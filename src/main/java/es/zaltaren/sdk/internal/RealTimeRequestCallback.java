/*
 * Handles the answer to one realtime poll. It first checks that the shared RealTimeState still
 * holds a request. It then parses each array element into a Location and gives all of them to the
 * listener in a single RealTimeData. Parse errors and request failures both reach
 * listener.onError, and failures do so only while a request is still set.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.realtime.RealTimeData;
import es.zaltaren.sdk.realtime.RealTimeListener;
import es.zaltaren.sdk.realtime.RealTimeRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a poll's answer, the array of the building's user positions, into RealTimeData. An answer
 * that arrives after the updates were removed is dropped.
 */
public class RealTimeRequestCallback implements ApiCallbacks.ResponseCallback<String> {
    private final RealTimeState state;
    private final RealTimeRequest request;
    private final RealTimeListener listener;

    public RealTimeRequestCallback(RealTimeState state, RealTimeRequest request, RealTimeListener listener) {
        this.state = state;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String body) {
        // state.request is volatile and is nulled when updates stop; testing it here drops the
        // answer of a poll that was already in flight.
        if (state.request == null) {
            return;
        }
        try {
            // One malformed element aborts the whole batch: the listener gets one error and no
            // locations.
            JSONArray positions = new JSONArray(body);
            List<Location> locations = new ArrayList<>(positions.length());
            for (int i = 0; i < positions.length(); i++) {
                JSONObject position = positions.getJSONObject(i);
                // A missing building_id falls back to the request's building, and a missing
                // floor_id falls back to Location.OUTDOOR. lat and lng are required because
                // getDouble throws without them, while x and y default to 0.
                Point point = new Point(position.optString("building_id", request.getBuilding().getIdentifier()),
                        position.optString("floor_id", Location.OUTDOOR),
                        new Coordinate(position.getDouble("lat"), position.getDouble("lng")),
                        new CartesianCoordinate(position.optDouble("x", 0), position.optDouble("y", 0)));
                // A missing timestamp gives 0, and accuracy defaults to 0 before being narrowed to
                // float.
                locations.add(new Location.Builder(point).time(position.optLong("timestamp"))
                        .accuracy((float) position.optDouble("accuracy", 0)).build());
            }
            listener.onUserLocations(new RealTimeData(locations));
        } catch (JSONException e) {
            listener.onError(ErrorFactory.create(e));
        }
    }

    @Override
    public void onFailure(Error error) {
        // Same guard as onSuccess, so a failing poll after removal stays silent.
        if (state.request != null) {
            listener.onError(error);
        }
    }
}
