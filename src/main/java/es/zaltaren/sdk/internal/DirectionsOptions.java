package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.directions.DirectionsRequest;

import java.util.HashMap;
import java.util.Map;

/** How the web map asks for directions: the accessibility mode of its requests. */
public final class DirectionsOptions {
    private final DirectionsRequest.AccessibilityMode accessibilityMode;

    public DirectionsOptions(DirectionsRequest.AccessibilityMode accessibilityMode) {
        this.accessibilityMode = accessibilityMode;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessibilityMode", accessibilityMode.name());
        return map;
    }
}
