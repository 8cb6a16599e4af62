/*
 * Room access to the StoredGeofence table: store a batch, read every row, or empty the table.
 */
package geofence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/** The geofences this phone has registered with Play services. */
@Dao
public interface GeofenceDao {
    /**
     * A geofence whose id is already stored replaces the old row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<StoredGeofence> geofences);

    @Query("SELECT * FROM StoredGeofence")
    List<StoredGeofence> getAll();

    @Query("DELETE FROM StoredGeofence")
    void deleteAll();
}
