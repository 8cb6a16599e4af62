package es.zaltaren.sos.googlegeofencing

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import api.UserSessionProvider
import app.buildings.BuildingsFetcher
import app.buildings.GeofencesFetcher
import app.geofence.GeofenceMode
import app.sos.AppSettings
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import common.Result
import es.zaltaren.sdk.internal.GeofenceImpl
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sos.googlegeofencing.room.GeofenceDatabase
import geofence.StoredGeofence
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import session.CurrentSession
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Registers the organisation's geofences with Play services while the autostart or autostop
 * setting is on, so that [GoogleGeofenceBroadcastReceiver] hears the phone enter or leave them.
 * Each one is registered as the circle around its outline and kept in [GeofenceDatabase], so that
 * the next update removes it.
 */
object GoogleGeofenceRegistry {
    private const val TAG = "GoogleGeofenceRegistry"

    /** Replaces the registered geofences with those that the settings ask for now. */
    @JvmStatic
    fun update(context: Context, settings: AppSettings): Job = MainScope().launch {
        val client = LocationServices.getGeofencingClient(context)
        val dao = GeofenceDatabase.getInstance(context).geofenceDao()
        val registered = withContext(Dispatchers.IO) { dao.getAll() }
        if (registered.isNotEmpty()) {
            client.removeGeofences(registered.map { it.id })
            withContext(Dispatchers.IO) { dao.deleteAll() }
        }
        settings.removeGeofenceAutostartCredentials()
        val mode = settings.geofenceMode ?: return@launch
        val geofences = organizationGeofences().map(::circleAround)
        if (geofences.isEmpty()) return@launch
        // Kept before asking, so that the next update removes them whatever the answer.
        withContext(Dispatchers.IO) { dao.insertAll(geofences) }
        val request = GeofencingRequest.Builder()
            .addGeofences(geofences.map { toGoogleGeofence(it, mode) })
            .build()
        val failure = suspendCoroutine<Exception?> { continuation ->
            client.addGeofences(request, pendingIntent(context))
                .addOnCompleteListener { continuation.resume(it.exception) }
        }
        if (failure != null) {
            Log.e(TAG, GeofencingErrors.getErrorMessage(context, (failure as? ApiException)?.statusCode ?: -1))
            return@launch
        }
        val account = UserSessionProvider(settings)
        settings.setGeofenceAutostartCredentials(account.email, account.password, CurrentSession.instance().userId)
    }

    /** The geofences with an outline in every building of the account. */
    private suspend fun organizationGeofences(): List<GeofenceImpl> {
        val buildings = (BuildingsFetcher().fetchBuildings() as? Result.Success)?.value ?: return emptyList()
        return buildings.flatMap { (GeofencesFetcher(it).fetchGeofences() as? Result.Success)?.value.orEmpty() }
            .filterIsInstance<GeofenceImpl>()
            .filter { it.coordinates.isNotEmpty() }
    }

    /** The circle centred on the mean of the outline's points that holds all of them. */
    private fun circleAround(geofence: GeofenceImpl): StoredGeofence {
        val points = geofence.coordinates
        val center = Coordinate(points.map { it.latitude }.average(), points.map { it.longitude }.average())
        val radius = points.maxOf { center.distanceTo(it) }
        return StoredGeofence(geofence.identifier, center.latitude, center.longitude, radius.toFloat())
    }

    private fun toGoogleGeofence(geofence: StoredGeofence, mode: GeofenceMode): Geofence =
        Geofence.Builder()
            .setRequestId(geofence.id)
            .setCircularRegion(geofence.latitude, geofence.longitude, geofence.radius)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(when (mode) {
                GeofenceMode.START -> Geofence.GEOFENCE_TRANSITION_ENTER
                GeofenceMode.STOP -> Geofence.GEOFENCE_TRANSITION_EXIT
                GeofenceMode.START_STOP -> Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT
            })
            .build()

    /** Play services adds the event to the intent, so it must stay mutable. */
    private fun pendingIntent(context: Context): PendingIntent {
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getBroadcast(context, 0,
            Intent(context, GoogleGeofenceBroadcastReceiver::class.java), flags)
    }
}
