/*
 * Maps one category JSON object onto PoiCategory.Builder field by field, treating JSON null and
 * missing keys alike through isNull. Id and code become null when absent, base64 icons become
 * empty strings, and icon URLs are wrapped in URL only when present. The name becomes an
 * I18nString with English and Spanish entries, and a null input returns null.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.I18nString;
import es.zaltaren.sdk.model.URL;
import es.zaltaren.sdk.model.cartography.PoiCategory;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** Parses PoiCategory JSON objects into PoiCategory objects. */
public final class PoiCategoryJsonParser implements JsonObjectParser<PoiCategory> {
    @Override
    public PoiCategory fromJson(JSONObject json) throws JSONException {
        if (json != null) {
            // isNull is true both for a missing key and for an explicit null, so {} and {"id":
            // null} both give a null identifier. Non-null values are turned into text by
            // optString, so "id": 42 becomes "42".
            PoiCategory.Builder categoryBuilder =
                    new PoiCategory.Builder()
                            .identifier(json.isNull("id") ? null : json.optString("id", null))
                            .code(json.isNull("code") ? null : json.optString("code", null))
                            .unselectedIconBase64(
                                    json.isNull("icon_base64") ? "" : json.optString("icon_base64", ""))
                            .selectedIconBase64(
                                    json.isNull("selected_icon_base64")
                                            ? ""
                                            : json.optString("selected_icon_base64", ""));

            String iconUrl =
                    json.isNull("icon_url") ? null : json.optString("icon_url", null);
            if (iconUrl != null) {
                categoryBuilder.unselectedIcon(new URL(iconUrl));
            }

            String selectedIconUrl =
                    json.isNull("selected_icon_url")
                            ? null
                            : json.optString("selected_icon_url", null);

            // This tests the key rather than selectedIconUrl, which comes out the same:
            // selectedIconUrl is null exactly when isNull is true.
            if (!json.isNull("selected_icon_url")) {
                categoryBuilder.selectedIcon(new URL(selectedIconUrl));
            }

            // isPublic is set only when the key is present and not null; otherwise the builder
            // keeps its own default. optBoolean gives false unless the value is true or the string
            // "true" in any letter case.
            if(!json.isNull("public")) {
                boolean isPublic = json.optBoolean("public");
                categoryBuilder.isPublic(isPublic);
            }

            // The default name falls back to name_en when name is missing or empty. For example,
            // {"name": "", "name_en": "Parking"} gives "Parking", and with both missing it stays
            // "".
            String defaultCategoryName = json.isNull("name") ? "" : json.optString("name", "");
            if(defaultCategoryName.isEmpty()) {
                defaultCategoryName = json.isNull("name_en") ? "" : json.optString("name_en", "");
            }
            // Translations are keyed by ISO 639-2 codes, "eng" and "spa", taken from the locales
            // rather than written out.
            I18nString.Builder i18nBuilder = new I18nString.Builder(defaultCategoryName)
                    .put(Locale.ENGLISH.getISO3Language(), json.isNull("name_en") ? null : json.optString("name_en", null))
                    .put(new Locale("es").getISO3Language(), json.isNull("name_es") ? null : json.optString("name_es", null));

            categoryBuilder.name(i18nBuilder.build());

            return categoryBuilder.build();
        }
        return null;
    }
}
