/*
 * Holds one region entry. Its building, entry id, flags and creation time are fixed, while the
 * access time and user can change.
 */
package app.regions;

/**
 * An entry into a region of a building, as EntryCache keeps them: by building and entry id, with
 * the user and the time it was last accessed.
 */
public class RegionEvent {
    private final String buildingId;
    private final int entryId;
    private final boolean requiresCaching;
    private final boolean notification;
    private final long timestamp;
    private long accessTimestamp;
    private String user;

    public RegionEvent(String buildingId, int entryId, boolean requiresCaching,
            boolean notification, long timestamp, String user) {
        this.buildingId = buildingId;
        this.entryId = entryId;
        this.requiresCaching = requiresCaching;
        this.notification = notification;
        this.timestamp = timestamp;
        // The access time starts equal to the creation time. Only setAccessTimestamp moves it, so
        // getTimestamp always keeps the original value.
        this.accessTimestamp = timestamp;
        this.user = user;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public int getEntryId() {
        return entryId;
    }

    public boolean requiresCaching() {
        return requiresCaching;
    }

    public boolean isNotification() {
        return notification;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getAccessTimestamp() {
        return accessTimestamp;
    }

    /**
     * Moving this value does not change the creation timestamp.
     */
    public void setAccessTimestamp(long accessTimestamp) {
        this.accessTimestamp = accessTimestamp;
    }

    public String getUser() {
        return user;
    }

    /**
     * The user can be replaced after creation; it is the only other field besides the access time
     * that changes.
     */
    public void setUser(String user) {
        this.user = user;
    }
}
