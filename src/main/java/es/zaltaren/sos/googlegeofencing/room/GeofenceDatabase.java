/*
 * Room database with one table of StoredGeofence rows, reached through a GeofenceDao and opened
 * once per process by getInstance.
 */
package es.zaltaren.sos.googlegeofencing.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import geofence.GeofenceDao;
import geofence.StoredGeofence;

@Database(entities = {StoredGeofence.class}, version = 1, exportSchema = false)
public abstract class GeofenceDatabase extends RoomDatabase {
    public abstract GeofenceDao geofenceDao();

    private static GeofenceDatabase instance;

    // Synchronized so that two threads cannot each build a database. The application context keeps
    // the singleton from holding an activity. On a schema version change, tables are dropped and
    // rebuilt, so stored geofences are lost.
    public static synchronized GeofenceDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    GeofenceDatabase.class,
                    "geofence_db")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
