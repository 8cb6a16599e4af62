package capacity.model

import es.zaltaren.sdk.model.cartography.Geofence

/** The geofences of a building that have a capacity. */
data class BuildingGeofences(val geofences: List<Geofence>, val buildingId: String)
