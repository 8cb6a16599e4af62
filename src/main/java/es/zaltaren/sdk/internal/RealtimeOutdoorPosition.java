/*
 * Immutable value holding the closest building identifier and an snr reading, with equality,
 * hashing and text form all built from both fields.
 */
package es.zaltaren.sdk.internal;

/**@hide*/
public final class RealtimeOutdoorPosition {
    public final String closestBuildingId;
    public final float snr;

    public RealtimeOutdoorPosition(String closestBuildingId, float snr) {
        this.closestBuildingId = closestBuildingId;
        this.snr = snr;
    }

    @Override
    public boolean equals(Object other) {
        if (this== other) return true;
        else if (!(other instanceof RealtimeOutdoorPosition)) return false;
        else
        {
            RealtimeOutdoorPosition p = (RealtimeOutdoorPosition)other;
            // closestBuildingId is dereferenced without a null check, here and in hashCode, so
            // both need a non-null identifier.
            if (!this.closestBuildingId.equals(p.closestBuildingId)) {
                return false;
            } else {
                // Compared with ==, so 0.0f and -0.0f count as equal and a NaN snr never equals
                // another NaN.
                return this.snr == p.snr;
            }
        }

    }

    @Override
    public int hashCode() {
        return this.closestBuildingId.hashCode() * 31 + Float.hashCode(this.snr);
    }

    @Override
    public String toString() {
        return "RealtimePositionOutdoor(closestBuildingId=" + this.closestBuildingId + ", snr=" + this.snr + ")";
    }
}
