/*
 * Implements RealtimeDao, which declares no methods, by holding the Room database it was given.
 */
package es.zaltaren.sdk.internal;

import androidx.room.RoomDatabase;

/**
 * RealtimeDao over the SDK database.
 */
public final class RealtimeDaoImpl implements RealtimeDao {
    public final RoomDatabase database;

    public RealtimeDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
