package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.calibration.CalibrationScans;

/**
 * Parses the array of a floor's calibration scans.
 */
public class ScansParser extends ParserBase<CalibrationScans> {
    public ScansParser() {
        super(CalibrationScans::new);
    }
}
