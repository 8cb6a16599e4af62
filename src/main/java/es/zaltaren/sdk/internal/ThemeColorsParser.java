/*
 * Builds ThemeColors from a JSON object by reading seven named color fields, turning each
 * non-empty value into a #-prefixed string.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.organization.ThemeColors;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThemeColorsParser
	implements JsonObjectParser<ThemeColors> {

	public ThemeColorsParser() {
	}

	/**
	 * optString returns an empty string for a missing key, so an absent or empty field becomes
	 * null, while "ff0000" becomes "#ff0000".
	 */
	public final String optColor(JSONObject data, String field) throws JSONException {
		String colorString = data.optString(field);
		return colorString.isEmpty() ? null : "#" + colorString;
	}

	@Override
	public ThemeColors fromJson(JSONObject data) throws JSONException {
		String primary = this.optColor(data, "primary");
		String secondary = this.optColor(data, "secondary");
		String success = this.optColor(data, "success");
		String warning = this.optColor(data, "warning");
		String danger = this.optColor(data, "danger");
		String info = this.optColor(data, "info");
		String defaultColor = this.optColor(data, "default");
		// The arguments follow the constructor's order, primary through default, so a field added
		// to ThemeColors must be added here in the same position.
		return new ThemeColors(primary, secondary, success, warning, danger, info, defaultColor);
	}
}
