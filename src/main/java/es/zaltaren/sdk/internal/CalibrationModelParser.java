/*
 * Turns a building JSON object into a BuildingKey by filling a builder field by field. The shared
 * INSTANCE holds no state, so one object serves every call.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.URL;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class CalibrationModelParser implements JsonObjectParser<BuildingKey> {

    public static final CalibrationModelParser INSTANCE = new CalibrationModelParser();

    @Override
    public BuildingKey fromJson(JSONObject json) throws JSONException {
        if (json == null) return null;
        BuildingKey.Builder builder = new BuildingKey.Builder();

        // A JSON null and a missing key both give null, because isNull is checked first and
        // optString falls back to null.
        builder.id = json.isNull("id") ? null : json.optString("id", null);
        String serverUrl = json.isNull("server_url") ? null : json.optString("server_url", null);
        // An empty server_url is treated like an absent one, so no URL is built from it.
        builder.serverUrl = serverUrl != null && !serverUrl.isEmpty() ? new URL(serverUrl) : null;

        JSONObject calibrationModel = json.optJSONObject("calibration_model");
        // Without a calibration_model object, the calibration id, date and download URL stay unset
        // in the builder.
        if (calibrationModel != null) {
            builder.calibrationModelId = calibrationModel.isNull("id") ? null
                    : calibrationModel.optString("id", null);
            String updatedAt = calibrationModel.isNull("updated_at") ? null
                    : calibrationModel.optString("updated_at", null);
            Date updatedAtDate;
            if (updatedAt == null || updatedAt.isEmpty()) {
                updatedAtDate = null;
            } else {
                try {
                    updatedAtDate = DateFormats.dateFormat.parse(updatedAt);
                } catch (Exception e) {
                    updatedAtDate = null;
                }
            }
            builder.calibrationModelUpdatedAt = updatedAtDate;
            String download = calibrationModel.isNull("download") ? null
                    : calibrationModel.optString("download", null);
            builder.calibrationModelUrl = download != null && !download.isEmpty() ? new URL(download) : null;
        }

        return new BuildingKey(builder);
    }
}
