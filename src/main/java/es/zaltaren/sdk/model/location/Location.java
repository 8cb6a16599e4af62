/*
 * Represents one user position as a fixed value made through a nested builder, turns it into a map
 * for the web map, and carries it between Android components as a Parcelable. The point, with
 * building, floor and both coordinates, is the base, and the getters for those read through it.
 * writeToParcel and CREATOR must write and read the fields in exactly the same order and types,
 * since a Parcel holds no field names. The builder's defaults give zero angles, LOW qualities and
 * an empty rotation matrix, so a location built from a point alone still parcels without null
 * angles or qualities.
 */
package es.zaltaren.sdk.model.location;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.model.cartography.Point;

import java.util.Map;

/**
 * A position of the user as the SDK delivers it: where (building, floor and coordinates; building
 * "-1" outdoors), when, how accurate, and which way the user faces.
 */
public class Location implements Parcelable {
    /** The building identifier of outdoor locations. */
    public static final String OUTDOOR = "-1";

    /**
     * A two-level confidence used for both the position and the bearing; maps and parcels carry it
     * as its name.
     */
    public enum Quality {
        HIGH,
        LOW
    }

    private final Point position;
    private final long time;
    private final float accuracy;
    private final Angle bearing;
    /**
     * The bearing on the building's plan, as against the geographic bearing;
     * Builder.cartesianBearing sets the two together.
     */
    private final Angle cartesianBearing;
    private final Quality quality;
    private final Quality bearingQuality;
    private final Angle pitch;
    private final Angle roll;
    /**
     * Device rotation matrix; the builder hands over its array, so builder and location hold the
     * same one.
     */
    private final float[] rotationMatrix;

    private Location(Builder builder) {
        this.position = builder.position;
        this.time = builder.time;
        this.accuracy = builder.accuracy;
        this.bearing = builder.bearing;
        this.cartesianBearing = builder.cartesianBearing;
        this.quality = builder.quality;
        this.bearingQuality = builder.bearingQuality;
        this.pitch = builder.pitch;
        this.roll = builder.roll;
        this.rotationMatrix = builder.rotationMatrix;
    }

    public Point getPosition() {
        return position;
    }

    public String getBuildingIdentifier() {
        return position.getBuildingIdentifier();
    }

    public String getFloorIdentifier() {
        return position.getFloorIdentifier();
    }

    public Coordinate getCoordinate() {
        return position.getCoordinate();
    }

    public CartesianCoordinate getCartesianCoordinate() {
        return position.getCartesianCoordinate();
    }

    public boolean isOutdoor() {
        return position.isOutdoor();
    }

    public boolean isIndoor() {
        return position.isIndoor();
    }

    public Angle getBearing() {
        return bearing;
    }

    /** In epoch milliseconds. */
    public long getTime() {
        return time;
    }

    /** In metres. */
    public float getAccuracy() {
        return accuracy;
    }

    public Quality getQuality() {
        return quality;
    }

    public Quality getBearingQuality() {
        return bearingQuality;
    }

    /** The location as the web map reads it: its point, accuracy, time and quality. */
    public Map<String, Object> toMap() {
        // Starts from the map Point.toMap makes fresh on each call, so adding keys leaves the
        // point untouched; the bearing, pitch and roll are not written.
        Map<String, Object> map = position.toMap();
        map.put("accuracy", accuracy);
        map.put("time", time);
        map.put("quality", quality.name());
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the wire format: building, floor, latitude, longitude, x, y, time,
        // accuracy, bearing, plan bearing, quality, bearing quality, pitch, roll, rotation matrix.
        dest.writeString(getBuildingIdentifier());
        dest.writeString(getFloorIdentifier());
        // Both coordinates are read directly, so a point lacking the geographic or the plan
        // coordinate throws NullPointerException here.
        dest.writeDouble(getCoordinate().getLatitude());
        dest.writeDouble(getCoordinate().getLongitude());
        dest.writeDouble(getCartesianCoordinate().getX());
        dest.writeDouble(getCartesianCoordinate().getY());
        dest.writeLong(time);
        dest.writeFloat(accuracy);
        dest.writeDouble(bearing.radians());
        dest.writeDouble(cartesianBearing.radians());
        // Enums go as names and come back through Quality.valueOf, which throws
        // IllegalArgumentException for a name that is not a constant.
        dest.writeString(quality.name());
        dest.writeString(bearingQuality.name());
        dest.writeDouble(pitch.radians());
        dest.writeDouble(roll.radians());
        // writeFloatArray records the length with the values, and createFloatArray reads both
        // back.
        dest.writeFloatArray(rotationMatrix);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the written order:
            // building, floor, latitude, longitude, x, y.
            Point position = new Point(in.readString(), in.readString(),
                    new Coordinate(in.readDouble(), in.readDouble()),
                    new CartesianCoordinate(in.readDouble(), in.readDouble()));
            Builder builder = new Builder(position).time(in.readLong()).accuracy(in.readFloat())
                    .bearing(Angle.fromRadians(in.readDouble()));
            // The plan bearing comes before the quality in the parcel but must be passed with the
            // bearing quality that follows it, so it waits in a local.
            Angle cartesianBearing = Angle.fromRadians(in.readDouble());
            builder.quality(Quality.valueOf(in.readString()));
            // Passing builder.bearing back keeps the geographic bearing just read, since this
            // setter overwrites the bearing too.
            builder.cartesianBearing(builder.bearing, cartesianBearing, Quality.valueOf(in.readString()));
            return builder.pitch(Angle.fromRadians(in.readDouble())).roll(Angle.fromRadians(in.readDouble()))
                    .rotationMatrix(in.createFloatArray()).build();
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public static class Builder {
        private Point position;
        private long time;
        private float accuracy;
        private Angle bearing = Angle.fromRadians(0);
        private Angle cartesianBearing = Angle.fromRadians(0);
        private Quality quality = Quality.LOW;
        private Quality bearingQuality = Quality.LOW;
        private Angle pitch = Angle.fromRadians(0);
        private Angle roll = Angle.fromRadians(0);
        /**
         * An empty array, not null, so a location that never set a matrix still has one to write.
         */
        private float[] rotationMatrix = new float[0];

        public Builder(Point position) {
            this.position = position;
        }

        /** Starts from a copy of location. */
        public Builder(Location location) {
            // The copy shares the position, angles and rotation matrix with the source instead of
            // copying them.
            this.position = location.position;
            this.time = location.time;
            this.accuracy = location.accuracy;
            this.bearing = location.bearing;
            this.cartesianBearing = location.cartesianBearing;
            this.quality = location.quality;
            this.bearingQuality = location.bearingQuality;
            this.pitch = location.pitch;
            this.roll = location.roll;
            this.rotationMatrix = location.rotationMatrix;
        }

        public Builder position(Point position) {
            this.position = position;
            return this;
        }

        public Builder time(long time) {
            this.time = time;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder bearing(Angle bearing) {
            this.bearing = bearing;
            return this;
        }

        /** The geographic bearing, the bearing on the building's plan, and how sure both are. */
        public Builder cartesianBearing(Angle bearing, Angle cartesianBearing, Quality bearingQuality) {
            this.bearing = bearing;
            this.cartesianBearing = cartesianBearing;
            this.bearingQuality = bearingQuality;
            return this;
        }

        public Builder quality(Quality quality) {
            this.quality = quality;
            return this;
        }

        public Builder pitch(Angle pitch) {
            this.pitch = pitch;
            return this;
        }

        public Builder roll(Angle roll) {
            this.roll = roll;
            return this;
        }

        public Builder rotationMatrix(float[] rotationMatrix) {
            this.rotationMatrix = rotationMatrix;
            return this;
        }

        public Location build() {
            return new Location(this);
        }
    }
}
