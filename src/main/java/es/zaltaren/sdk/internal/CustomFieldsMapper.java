package es.zaltaren.sdk.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives an event its own read-only copy of the parsed custom fields.
 */
public final class CustomFieldsMapper {
    private CustomFieldsMapper() {
    }

    public static Map<String, String> map(Map<String, String> fields) {
        return Collections.unmodifiableMap(new HashMap<>(fields));
    }
}
