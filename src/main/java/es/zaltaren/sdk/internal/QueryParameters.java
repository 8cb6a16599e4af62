package es.zaltaren.sdk.internal;

import java.util.LinkedHashMap;

/**
 * The query parameters added to a request's URL, in insertion order.
 */
public class QueryParameters extends LinkedHashMap<String, String> {
}
