/*
 * Keeps at most one red alarm marker on the map. showAlarm places it at a given point and moves
 * the camera there. startPlacing instead moves the marker to each map tap until showAlarm or
 * cancel removes the click listener.
 */
package controllers

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import es.zaltaren.sdk.model.cartography.Point

/**
 * Draws an alarm's point on the map, or lets the user place one by tapping the map. While an alarm
 * is shown or being placed, positions are not drawn.
 */
class AlarmController(
    private val context: Context,
    private val buildingController: BuildingController,
    private val map: GoogleMap
) {
    var alarmMarker: Marker? = null
        private set
    private var placing = false

    fun showAlarm(point: Point) {
        // Dropping placing and the click listener first means later taps cannot move a shown
        // alarm.
        placing = false
        map.setOnMapClickListener(null)
        mark(LatLng(point.coordinate.latitude, point.coordinate.longitude))
        buildingController.focus(point.coordinate.latitude, point.coordinate.longitude)
    }

    fun startPlacing() {
        placing = true
        map.setOnMapClickListener { position -> mark(position) }
    }

    /**
     * True while placing, even before the first tap, and whenever a marker is on the map.
     */
    fun isPlacing() = placing || alarmMarker != null

    fun stop() {
        cancel()
    }

    fun cancel() {
        placing = false
        map.setOnMapClickListener(null)
        alarmMarker?.remove()
        alarmMarker = null
    }

    private fun mark(position: LatLng) {
        // The previous marker is removed before the new one is added, so repeated taps leave a
        // single marker.
        alarmMarker?.remove()
        alarmMarker = map.addMarker(MarkerOptions().position(position)
            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)))
    }
}
