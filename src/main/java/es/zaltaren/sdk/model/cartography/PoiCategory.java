/*
 * Describes a category of points of interest with a localized name, a public flag, custom fields
 * and two icons, one for the selected and one for the unselected state, each available as a URL
 * and as a base64 string. The constructor is private, so the nested builder, whose setters each
 * return it for chaining, is the only way to make one. Nothing ties the forms together: either,
 * both or neither of an icon's URL and base64 text can be set, and those left unset stay null, so
 * readers must handle null for each.
 */
package es.zaltaren.sdk.model.cartography;

import es.zaltaren.sdk.model.I18nString;
import es.zaltaren.sdk.model.URL;

import java.util.Collections;
import java.util.Map;

/**
 * A category of POIs, with its icons as URLs or inline base64 images.
 */
public class PoiCategory {
    private final String identifier;
    private final String code;
    private final I18nString name;
    /**
     * Icon for the unselected state; selectedIconUrl is its counterpart when the category is
     * selected.
     */
    private final URL unselectedIconUrl;
    private final URL selectedIconUrl;
    /**
     * Inline forms of the same two icons, set and read independently of the URL fields.
     */
    private final String unselectedIconBase64;
    private final String selectedIconBase64;
    /**
     * False when the builder's isPublic is never called.
     */
    private final boolean isPublic;
    private final Map<String, String> customFields;

    private PoiCategory(Builder builder) {
        this.identifier = builder.identifier;
        this.code = builder.code;
        this.name = builder.name;
        this.unselectedIconUrl = builder.unselectedIconUrl;
        this.selectedIconUrl = builder.selectedIconUrl;
        this.unselectedIconBase64 = builder.unselectedIconBase64;
        this.selectedIconBase64 = builder.selectedIconBase64;
        this.isPublic = builder.isPublic;
        this.customFields = builder.customFields;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getCode() {
        return code;
    }

    public I18nString getName() {
        return name;
    }

    public URL getUnselectedIconUrl() {
        return unselectedIconUrl;
    }

    public URL getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public String getUnselectedIconBase64() {
        return unselectedIconBase64;
    }

    public String getSelectedIconBase64() {
        return selectedIconBase64;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public static class Builder {
        private String identifier;
        private String code;
        private I18nString name;
        private URL unselectedIconUrl;
        private URL selectedIconUrl;
        private String unselectedIconBase64;
        private String selectedIconBase64;
        private boolean isPublic;
        /**
         * Starts as an empty map, unlike the other builder fields, which start null.
         */
        private Map<String, String> customFields = Collections.emptyMap();

        public Builder customFields(Map<String, String> customFields) {
            this.customFields = customFields;
            return this;
        }

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder name(I18nString name) {
            this.name = name;
            return this;
        }

        /**
         * Sets only the URL form; the base64 form of the same icon goes through
         * unselectedIconBase64.
         */
        public Builder unselectedIcon(URL url) {
            this.unselectedIconUrl = url;
            return this;
        }

        public Builder selectedIcon(URL url) {
            this.selectedIconUrl = url;
            return this;
        }

        public Builder unselectedIconBase64(String icon) {
            this.unselectedIconBase64 = icon;
            return this;
        }

        public Builder selectedIconBase64(String icon) {
            this.selectedIconBase64 = icon;
            return this;
        }

        public Builder isPublic(boolean isPublic) {
            this.isPublic = isPublic;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new category, so one builder can
         * make several.
         */
        public PoiCategory build() {
            return new PoiCategory(this);
        }
    }
}
