package es.zaltaren.sdk.model.calibration;

import org.json.JSONObject;

/**
 * One calibration scan of a floor, as the dashboard gives it.
 */
public class CalibrationScans {
    private final JSONObject data;

    public CalibrationScans(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
