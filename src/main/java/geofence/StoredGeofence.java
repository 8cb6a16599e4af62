package geofence;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A geofence registered with Play services: the circle around one of the organisation's geofences. */
@Entity
public class StoredGeofence {
    @PrimaryKey
    @NonNull
    public final String id;
    public final double latitude;
    public final double longitude;
    /** In metres. */
    public final float radius;

    public StoredGeofence(@NonNull String id, double latitude, double longitude, float radius) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
