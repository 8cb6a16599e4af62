/*
 * Turns the scans-mapping JSON array into one flat list of BuildingModelKey entries, one entry per
 * access point per building. For each building object it reads the key names of sensors.wifi.aps
 * and sensors.ble.aps and treats each name as a numeric access point id. Within a building, wifi
 * keys are added before ble keys. The shared INSTANCE serves as the response parser in
 * ServiceClient.fetchModelAps, and parse keeps no state between calls.
 */
package es.zaltaren.sdk.internal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModelApsParser implements JsonArrayParser {

    public static final ModelApsParser INSTANCE = new ModelApsParser();

    @Override
    public Object parse(JSONArray src) throws JSONException {
        JSONArray wifiJsonArray;
        Logger.log("Start parsing modelAps ", "time_measurement");
        ArrayList<BuildingModelKey> keys = new ArrayList<>();
        int length = src.length();
        // Every loop here runs do-while style: the next index is computed first and the exit test
        // comes at the end, so the length guard is what keeps an empty array from reading index 0.
        if (length > 0) {
            int i = 0;
            while (true) {
                int i2 = i + 1;
                JSONObject buildingJson = src.getJSONObject(i);
                String buildingId =
                        buildingJson.optString("building_id", "");
                // A missing or empty building_id ends the whole parse. That entry and every later
                // one are skipped, and the keys gathered so far are still returned.
                if (buildingId.length() == 0) {
                    break;
                }
                JSONObject sensors =
                        buildingJson.optJSONObject("sensors");
                // Each level is read with opt* and null-checked, so a building lacking sensors,
                // ble, wifi or aps simply adds no keys of that kind instead of throwing.
                JSONObject bluetoothObj = sensors == null ? null : sensors.optJSONObject("ble");
                JSONObject bluetoothApsJson = bluetoothObj == null ? null : bluetoothObj.optJSONObject("aps");
                JSONObject wifiObj = sensors == null ? null : sensors.optJSONObject("wifi");
                JSONObject apsJson = wifiObj == null ? null : wifiObj.optJSONObject("aps");
                ArrayList<String> wifiApsIdentifiers = new ArrayList<>();
                if (apsJson == null) {
                    wifiJsonArray = null;
                } else {
                    // Only the key names of the aps object are used and their values are ignored:
                    // {"aps":{"123":{...},"456":{...}}} gives the identifiers "123" and "456", in
                    // the order names() returns them.
                    wifiJsonArray = apsJson.names();
                }
                if (wifiJsonArray != null) {
                    int length2 = wifiJsonArray.length();
                    if (length2 > 0) {
                        int i3 = 0;
                        while (true) {
                            int i4 = i3 + 1;
                            wifiApsIdentifiers.add(wifiJsonArray.getString(i3));
                            if (i4 >= length2) {
                                break;
                            }
                            i3 = i4;
                        }
                    }
                }
                ArrayList<String> bluetoothApsIdentifiers = new ArrayList<>();
                JSONArray bluetoothJsonArray = bluetoothApsJson == null ? null : bluetoothApsJson.names();
                if (bluetoothJsonArray != null) {
                    int length3 = bluetoothJsonArray.length();
                    if (length3 > 0) {
                        int i5 = 0;
                        while (true) {
                            int i6 = i5 + 1;
                            bluetoothApsIdentifiers.add(bluetoothJsonArray.getString(i5));
                            if (i6 >= length3) {
                                break;
                            }
                            i5 = i6;
                        }
                    }
                }
                // Long.parseLong throws NumberFormatException for a non-numeric key name, which is
                // not a JSONException. Example: wifi key "123" under building "b1" becomes the key
                // (b1, "wifi", 123).
                for (String wifiId : wifiApsIdentifiers) {
                    keys.add(
                            new BuildingModelKey(buildingId, "wifi", Long.parseLong(wifiId)));
                }
                for (String bluetoothId : bluetoothApsIdentifiers) {
                    keys.add(new BuildingModelKey(buildingId, "ble", Long.parseLong(bluetoothId)));
                }
                if (i2 >= length) {
                    break;
                }
                i = i2;
            }
        }
        Logger.log("Finish parsing modelAps", "time_measurement");
        return keys;
    }
}
