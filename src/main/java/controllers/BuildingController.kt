package controllers

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/** Keeps the map's camera on the building around what is shown. */
class BuildingController(private val map: GoogleMap) {

    fun focus(latitude: Double, longitude: Double) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), BUILDING_ZOOM))
    }

    companion object {
        const val BUILDING_ZOOM = 19f
    }
}
