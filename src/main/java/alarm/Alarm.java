package alarm;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An alarm raised by a user: why (the reason: danger, deadman, stationary ...), where, and its
 * extra properties (geofence and floor names ...). It travels as JSON to and from the dashboard
 * and, being serializable, in intents.
 */
public class Alarm implements Serializable {
    /** The alarm's JSON text; every getter reads it. */
    private String json;

    private Alarm(JSONObject json) {
        this.json = json.toString();
    }

    /** Building and floor identifiers are numeric; an outdoor alarm carries the nearest building. */
    public Alarm(LocationType type, String userUuid, double x, double y, double latitude,
            double longitude, Integer buildingId, Integer floorId, String reason,
            Map<String, String> properties) {
        try {
            this.json = new JSONObject()
                    .put("location_type", type.name())
                    .put("user_uuid", userUuid)
                    .put("x", x)
                    .put("y", y)
                    .put("lat", latitude)
                    .put("lng", longitude)
                    .put("building_id", buildingId)
                    .put("floor_id", floorId)
                    .put("reason", reason)
                    .put("properties", new JSONObject(properties))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Alarm values can't be written as JSON", e);
        }
    }

    public static Alarm fromJson(JSONObject json) throws JSONException {
        json.getString("location_type");
        json.getInt("building_id");
        return new Alarm(json);
    }

    public JSONObject toJson() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dashboard's id of the alarm; a new alarm has none until the dashboard answers. */
    public String getId() throws JSONException {
        return toJson().getString("id");
    }

    /** A top-level value, such as "device_id" or "reason"; null when absent. */
    public String getField(String name) {
        JSONObject object = toJson();
        return object.isNull(name) ? null : object.optString(name);
    }

    void setField(String name, String value) {
        try {
            json = toJson().put(name, value).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** An extra property, such as "geofence_name" or "floor_name"; null when absent. */
    public String getProperty(String name) {
        JSONObject properties = toJson().optJSONObject("properties");
        return properties == null || properties.isNull(name) ? null : properties.optString(name);
    }

    public int getBuildingId() {
        return toJson().optInt("building_id");
    }

    public void setBuildingName(String name) {
        setField("building_name", name);
    }

    /** Where the alarm was raised; outdoors the point is in building "-1". */
    public Point getPoint() {
        JSONObject object = toJson();
        boolean outdoor = LocationType.OUTDOOR.name().equals(object.optString("location_type"));
        return new Point(
                outdoor ? Location.OUTDOOR : String.valueOf(object.optInt("building_id")),
                outdoor ? Location.OUTDOOR : String.valueOf(object.optInt("floor_id")),
                new Coordinate(object.optDouble("lat"), object.optDouble("lng")),
                new CartesianCoordinate(object.optDouble("x"), object.optDouble("y")));
    }
}
