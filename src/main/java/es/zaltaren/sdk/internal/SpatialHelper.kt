package es.zaltaren.sdk.internal

import org.locationtech.jts.geom.GeometryFactory

/** The geometry factory of the geofence containment tests. */
class SpatialHelper {
    val geometryFactory = GeometryFactory()
}
