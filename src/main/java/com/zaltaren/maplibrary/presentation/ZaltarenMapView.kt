/*
 * A map view that hosts a MapView and a floating action button, and shows either the device
 * position or an alarm point on the map. init stores the callback and inflates the layout, and
 * getMapAsync later builds three controllers over the same GoogleMap before calling onReady. Until
 * that happens, the update handlers and button taps return early. The host must forward its
 * lifecycle calls to onStart, onResume, onPause and onDestroy.
 */
package com.zaltaren.maplibrary.presentation

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

import com.google.android.gms.maps.MapView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaltaren.maplibrary.R

import androidx.core.content.res.ResourcesCompat

import controllers.AlarmController
import controllers.BuildingController
import controllers.PositionController

import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.location.Location

import com.google.android.gms.maps.GoogleMap

class ZaltarenMapView : FrameLayout {
    private lateinit var zaltarenMapCallback: ZaltarenMapCallback
    private lateinit var buildingController: BuildingController
    private lateinit var positionController: PositionController
    private lateinit var alarmController: AlarmController

    /**
     * Assigned only inside the getMapAsync callback; its isInitialized check is the readiness
     * guard that every handler uses.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Mirrors the button's icon state: true means the cancel icon is shown. Only updateFab writes
     * it, apart from the reset in resetFab.
     */
    private var alarmActive = false


    /**
     * onReady is called once, after all three controllers exist, so the update methods are usable
     * from that point.
     */
    interface ZaltarenMapCallback {
        fun onReady()
    }

    /**
     * Inflates nothing; the child views exist only after init runs.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {

    }


    private fun initMapView() {
        inflate(context, R.layout.view_map_zaltaren, this)

        // The map is created with no saved state and then paused, so it stays paused until the
        // host forwards onResume.
        findViewById<MapView>(R.id.map_view).onCreate(null)
        findViewById<MapView>(R.id.map_view).onPause()

        // The position and alarm controllers share the building controller and the map, so all
        // three draw on the same GoogleMap.
        findViewById<MapView>(R.id.map_view).getMapAsync { googleMap ->
            this.mMap = googleMap
            buildingController =
                BuildingController(googleMap)
            positionController =
                PositionController(
                    context,
                    buildingController,
                    googleMap
                )
            alarmController =
                AlarmController(
                    context,
                    buildingController,
                    googleMap
                )

            zaltarenMapCallback.onReady()
        }

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            // Like the handlers below, a tap does nothing until the map callback has run.
            if (!::mMap.isInitialized) return@setOnClickListener
            // The cancel branch needs both the flag and a non-null alarm marker. Otherwise
            // a click always takes the else branch.
            if (alarmActive && alarmController.alarmMarker != null) {
                positionController.clear()
                alarmController.cancel()

                updateFab(false)

            } else {
                // While placing is active, onLocationUpdate stops drawing the position, so a
                // location fix cannot overlap the alarm being placed.
                alarmController.startPlacing()
                updateFab(true)

            }
        }
    }

    /**
     * A null point is ignored. Otherwise the position display is replaced by the alarm at that
     * point, and the button is shown again with the add icon.
     */
    fun onPointUpdate(point: Point?) {
        if (!::mMap.isInitialized) return
        if (point != null) {
            positionController.clear()
            alarmController.showAlarm(point)
            resetFab()
        }
    }

    fun onLocationUpdate(location: Location) {
        if (!::mMap.isInitialized) return
        if (!alarmController.isPlacing())
            positionController.showLocation(location)
    }

    /**
     * Hides the button; in this class only resetFab, reached through onPointUpdate, shows it
     * again.
     */
    fun onAlarmStop() {
        if (!::mMap.isInitialized) return

        alarmController.stop()
        hideFab()
    }

    fun onPositionStop() {
        if (!::mMap.isInitialized) return

        positionController.clear()
        hideFab()
    }

    /**
     * Must run before the lifecycle methods, which look up the map view inflated here. The
     * callback is stored first because the async map callback reads it.
     */
    fun init(
        savedInstanceState: Bundle?,
        zaltarenMapCallback: ZaltarenMapCallback
    ) {
        this.zaltarenMapCallback = zaltarenMapCallback
        initMapView()

    }

    fun onStart() {
        findViewById<MapView>(R.id.map_view).onStart()

    }

    fun onResume() {
        findViewById<MapView>(R.id.map_view).onResume()
    }

    fun onPause() {
        findViewById<MapView>(R.id.map_view).onPause()
    }

    fun onDestroy() {
        findViewById<MapView>(R.id.map_view).onDestroy()
    }


    /**
     * true gives the red button with the cancel icon, and false gives the blue button with the
     * add-alarm icon.
     */
    private fun updateFab(active: Boolean) {
        alarmActive = active
        if (active) {
            findViewById<FloatingActionButton>(R.id.fab)
                .setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_cancel, null))
            findViewById<FloatingActionButton>(R.id.fab)
                .setBackgroundTintList(
                    ColorStateList.valueOf(
                        ResourcesCompat.getColor(context.resources, R.color.red, null)
                    )
                )
        } else {
            findViewById<FloatingActionButton>(R.id.fab)
                .setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.ic_add_alarm,
                        null
                    )
                )
            findViewById<FloatingActionButton>(R.id.fab).setBackgroundTintList(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(context.resources, R.color.blue_zaltaren, null)
                )
            )
        }
    }

    private fun hideFab() {
        findViewById<FloatingActionButton>(R.id.fab).hide()
    }

    private fun resetFab() {
        findViewById<FloatingActionButton>(R.id.fab).show()
        updateFab(false)

        alarmActive = false
    }

}
