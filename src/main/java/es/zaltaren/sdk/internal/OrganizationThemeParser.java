package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.organization.OrganizationTheme;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a theme, whose colours are its own fields.
 */
public final class OrganizationThemeParser implements JsonObjectParser<OrganizationTheme> {
    @Override
    public OrganizationTheme fromJson(JSONObject data) throws JSONException {
        return new OrganizationTheme(new ThemeColorsParser().fromJson(data));
    }
}
