/*
 * Turns Android Location fixes into protobuf message builders for a session tied to one device
 * identifier and one building. buildMessage fills the common envelope with the mac, the current
 * time, the building id and the session timestamp. toLocationMessage packs the raw GPS readings
 * together with a position and heading converted into the building's cartesian frame. building and
 * coordinateConverter must be set before either call, since both methods dereference them.
 */
package es.zaltaren.sdk.internal;

import android.location.Location;
import android.os.Build;

import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.v1.messages.Messages;

import java.util.List;

public final class LocationMessageMapper {

	public final long macAddress;
	public long lastSentTime;
	public long lastLocationTime;
	public long lastFloorTime;
	public long lastRouteTime;
	public long lastSessionTime;
	public long lastBuildingTime;
	public long timestampSession;
	public LocationRequest locationRequest;
	public Building building;
	public CoordinateConverter coordinateConverter;
	public Route route;
	public List<Long> buildingIds;
	public List<Long> floorIds;

	/**
	 * All timestamps start at zero.
	 */
	public LocationMessageMapper(final long macAddress) {
		this.macAddress = macAddress;
		this.lastSentTime = 0L;
		this.lastLocationTime = 0L;
		this.lastFloorTime = 0L;
		this.lastRouteTime = 0L;
		this.lastSessionTime = 0L;
		this.lastBuildingTime = 0L;
		this.timestampSession = 0L;
	}

	/**
	 * The building identifier must be a decimal integer string; Integer.parseInt throws
	 * NumberFormatException otherwise, while "12" becomes 12.
	 */
	public final Messages.ZaltarenMessage.Builder buildMessage() {
		return Messages.ZaltarenMessage
				.newBuilder()
				.setMac(this.macAddress)
				.setTimestamp(System.currentTimeMillis())
				.setBuildingId(Integer.parseInt(this.building.getIdentifier()))
				.setTimestampSession(this.timestampSession);

	}

	public final LocationMessage.Builder toLocationMessage(Location location) {
		Coordinate gpsCoordinate = new Coordinate(
				location.getLatitude(),
				location.getLongitude()
		);

		CartesianCoordinate cartesianCoordinate = coordinateConverter.toCartesianCoordinate(gpsCoordinate);

		// The converted y is flipped against the building height: with height 50 and a converted y
		// of 10, the message carries y 40.
		double building_h = building.getDimensions().getHeight();

		cartesianCoordinate = new CartesianCoordinate(
				cartesianCoordinate.getX(),
				building_h - cartesianCoordinate.getY()
		);

		// The double modulo is needed because Java's % keeps the sign: bearing 200 with rotation 0
		// gives -110, then -110 % 360 is -110, plus 360 is 250, and 250 % 360 is 250. Bearing 30
		// with rotation 10 gives 50 directly.
		Angle location_a = Angle.fromDegrees(location.getBearing());
		Angle building_a = building.getRotation();
		// Bearing turned into the building's cartesian angle, kept in [0, 360)
		Angle cartesianAngle = Angle.fromDegrees(((-location_a.degrees() - building_a.degrees() + 90.0) % 360.0 + 360.0) % 360.0);

        GpsMessage.Builder gpsBuilder = GpsMessage.newBuilder()
                .setLatitude((float)location.getLatitude())
                .setLongitude((float)location.getLongitude())
                .setAccuracy(location.getAccuracy())
                .setBearing(location.getBearing())
                .setSpeed(location.getSpeed())
                .setAltitude(location.getAltitude())
                .setTime(location.getTime());

        // The bearing, speed and vertical accuracy getters exist from API level 26 on, so older
        // devices send the GPS part without those fields.
        if (Build.VERSION.SDK_INT >= 26) {
            gpsBuilder.setBearingAccuracy(location.getBearingAccuracyDegrees())
                    .setSpeedAccuracy(location.getSpeedAccuracyMetersPerSecond())
                    .setVerticalAccuracy(location.getVerticalAccuracyMeters());
        }

		// The angle is computed in degrees but sent in radians, and the coordinates are narrowed
		// from double to float.
		CartesianMessage.Builder angle = CartesianMessage.newBuilder()
				.setX((float)cartesianCoordinate.getX())
				.setY((float)cartesianCoordinate.getY())
				.setAngle((float)cartesianAngle.radians());



		return LocationMessage.newBuilder()
				.setGpsLocation(gpsBuilder)
				.setCartesianPosition(angle);
	}

	public enum FloorChange {
		WITHOUT_CHANGE,
		UP,
		DOWN;
	}
}
