package es.zaltaren.sdk.internal;

/**
 * The realtime and realtime_found_items tables.
 */
public interface RealtimeDao {
}
