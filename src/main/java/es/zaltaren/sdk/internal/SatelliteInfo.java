/*
 * Holds one satellite reading in final fields that the constructor sets once. Nothing here checks
 * the values, so the ranges of snr, azimuth and elevation are whatever the caller passes in.
 */
package es.zaltaren.sdk.internal;

/**
 * One satellite as the GPS status saw it.
 */
public final class SatelliteInfo {
    public final long time;
    public final float snr;
    public final float azimuth;
    public final float elevation;
    public final int prn;
    public final boolean hasAlmanac;
    public final boolean hasEphemeris;
    public final boolean usedInFix;

    /**
     * The three trailing booleans are next to each other in the parameter list, so swapping
     * hasAlmanac, hasEphemeris or usedInFix at a call site still compiles and silently stores the
     * wrong flag.
     */
    public SatelliteInfo(long time, float snr, float azimuth, float elevation, int prn, boolean hasAlmanac,
                         boolean hasEphemeris, boolean usedInFix) {
        this.time = time;
        this.snr = snr;
        this.azimuth = azimuth;
        this.elevation = elevation;
        this.prn = prn;
        this.hasAlmanac = hasAlmanac;
        this.hasEphemeris = hasEphemeris;
        this.usedInFix = usedInFix;
    }
}
