package es.zaltaren.sdk.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A text in several languages, keyed by ISO 639-2 code ("eng", "spa"), with a default.
 */
public class I18nString {
    private final String defaultValue;
    private final Map<String, String> values;

    private I18nString(Builder builder) {
        this.defaultValue = builder.defaultValue;
        this.values = Collections.unmodifiableMap(new HashMap<>(builder.values));
    }

    /** The text in the device's language, or the default. */
    @Override
    public String toString() {
        String value = values.get(Locale.getDefault().getISO3Language());
        return value != null ? value : defaultValue;
    }

    public static class Builder {
        private final String defaultValue;
        private final Map<String, String> values = new HashMap<>();

        public Builder(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        /** A null or empty value leaves that language to the default. */
        public Builder put(String language, String value) {
            if (value != null && !value.isEmpty()) {
                values.put(language, value);
            }
            return this;
        }

        public I18nString build() {
            return new I18nString(this);
        }
    }
}
