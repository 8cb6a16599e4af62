/*
 * A Geofence that also records stay timing: stayTime is the effective entry timestamp in
 * milliseconds, moved forward on re-entry, and exitTime is the last exit timestamp, or -1 while
 * inside. The two limits are read from custom fields in seconds, and equality compares identifiers
 * against any Geofence.
 */
package app.geofence;

import es.zaltaren.sdk.model.cartography.Geofence;

public class TrackedGeofence extends Geofence {

    private long exitTime = -1L;
    private long stayTime;

    public TrackedGeofence(Geofence.Builder builder, long stayTime) {
        super(builder);
        this.stayTime = stayTime;
    }

    public long getStayTime() {
        return stayTime;
    }

    @Override
    public boolean equals(Object g) {
        if (this == g) return true;
        if (!(g instanceof Geofence)) return false;
        return ((Geofence) g).getIdentifier().equals(this.getIdentifier());
    }

    public long getExitTime() {
        return exitTime;
    }

    public int getMaxStayTime() {

        if (getCustomFields().containsKey("max_stay_time")) {
            // A value that is present but not an integer makes parseInt throw
            // NumberFormatException.
            return Integer.parseInt(getCustomFields().get("max_stay_time"));
        } else {
            // This 2700-second default applies only when the key is absent.
            return 2700;
        }
    }

    public int getTimeOutsideLimit() {

        if (getCustomFields().containsKey("time_outside_limit")) {
            return Integer.parseInt(getCustomFields().get("time_outside_limit"));
        } else {
            // A limit of 0 removes a fence as soon as any time has passed after its exit.
            return 0;
        }
    }

    public void setStayTime(long stayTime) {
        this.stayTime = stayTime;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }
}
