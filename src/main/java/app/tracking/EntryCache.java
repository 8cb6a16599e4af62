package app.tracking;

import java.io.Serializable;
import java.util.HashMap;

import app.regions.RegionEvent;

/**
 * Keeps a cache of entries grouped by key (building id, optionally followed by the entry id).
 *
 * When a notification entry is received, all the cached entries with the same key are updated
 * with its values instead of caching it.
 */
public class EntryCache implements Serializable {

    private final HashMap<String, HashMap<Integer, RegionEvent>> entries = new HashMap<>();
    private final boolean includeId;

    /**
     * Default constructor.
     * Creates an Entry Cache with an id included.
     */
    public EntryCache() {
        this(true);
    }

    /**
     * Creates an EntryCache.
     * @param includeId true if id should be included in the cache.
     */
    public EntryCache(boolean includeId) {
        this.includeId = includeId;
    }

    /**
     * Returns the cache key for the given entry: the building id, followed by the entry id
     * when includeId is true.
     */
    private String buildKey(RegionEvent entry) {
        if (includeId) {
            // Building "B1" with entry id 7 gives the key "B1/7", which no other pair gives.
            return entry.getBuildingId()+"/"+entry.getEntryId();
        } else {
            return entry.getBuildingId();
        }
    }

    /**
     * Stores the entry if it requires caching or if it has an id.
     * @param entry to be cached and eventually returned.
     * @return null if the entry is a notification, the entry otherwise.
     */
    public synchronized RegionEvent insert(RegionEvent entry) {

        // if the entry requires caching or has an id, store it
        if (entry.requiresCaching() || entry.getEntryId() != -1) {
            // Entries with id -1 that do not require caching bypass the cache and are returned
            // unchanged.
            return store(entry);
        } else {
            // otherwise, return it as it is.
            return entry;
        }
    }

    /**
     * Stores the entry, or updates the cached entries with the same key if it is a notification.
     * @param entry the entry to store.
     * @return null if the entry is a notification, the stored entry otherwise.
     */
    private RegionEvent store(RegionEvent entry) {

        // PROCESS NOTIFICATION
        if (entry.isNotification()) {
            // A notification is never stored itself; it only changes the entries already cached
            // under its key.
            updateSiblings(entry);
            return null;
        }

        // STORE ENTRY
        String key = buildKey(entry);
        HashMap<Integer, RegionEvent> siblings = entries.get(key);

        if (siblings == null) {
            siblings = new HashMap<>();
        } else {
            // another entry with the same key exists: give its access timestamp to the new entry.
            entry.setAccessTimestamp(siblings.values().iterator().next().getAccessTimestamp());
        }

        // store the entry and return it.
        siblings.put(entry.hashCode(), entry);
        // Needed for a new map; for an existing one it puts back the same map.
        entries.put(key, siblings);

        return entry;
    }

    /**
     * Updates the entries on the cache that are associated to the given notification.
     * @param notification the entry to retrieve the entries to update and their values.
     */
    private void updateSiblings(RegionEvent notification) {
        // update siblings
        String key = buildKey(notification);
        // With no cached entries under this key, the notification has no effect.
        HashMap<Integer, RegionEvent> siblings = entries.get(key);

        if (siblings != null) {
            for (RegionEvent sibling : siblings.values()) {
                sibling.setUser(notification.getUser());
                sibling.setAccessTimestamp(notification.getTimestamp());
            }
        }
    }
}
