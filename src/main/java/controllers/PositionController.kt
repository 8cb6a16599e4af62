/*
 * Keeps one azure marker for the user's position. The first location adds it and moves the camera
 * there. Later locations only move the marker.
 */
package controllers

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import es.zaltaren.sdk.model.location.Location

/** Draws the user's position on the map. */
class PositionController(
    private val context: Context,
    private val buildingController: BuildingController,
    private val map: GoogleMap
) {
    private var marker: Marker? = null

    fun showLocation(location: Location) {
        val position = LatLng(location.coordinate.latitude, location.coordinate.longitude)
        val current = marker
        if (current == null) {
            marker = map.addMarker(MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)))
            buildingController.focus(position.latitude, position.longitude)
        } else {
            // Later fixes leave the camera alone, so it is focused once for each marker that is
            // added.
            current.position = position
        }
    }

    fun clear() {
        // After clear, the next location adds a fresh marker and focuses the camera again.
        marker?.remove()
        marker = null
    }
}
