/*
 * Receives JSON messages posted by JavaScript in the map's web view and turns each into SDK calls.
 * Each message is parsed into a type string and a payload flattened into nested maps, then
 * dispatched by type. Directions and navigation requests go to the SDK managers, and map readiness
 * goes to the map view on the main thread. Navigation messages share the lazily created
 * NavigationController and ViewerNavigationListener instances. Types not listed are ignored.
 */
package es.zaltaren.sdk.internal

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.directions.DirectionsRequest
import es.zaltaren.sdk.navigation.ExternalNavigation
import es.zaltaren.sdk.navigation.NavigationRequest

import java.util.Stack

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class MessageBridge(val mapViewControllerImpl: MapViewControllerImpl) {

    companion object {
        private fun notifyMapLoaded(messageBridge: MessageBridge) {
            messageBridge.mapViewControllerImpl.mapView.notifyMapViewLoad()
        }
    }

    /**
     * Exposed to JavaScript through the web view; null messages are dropped.
     */
    @JavascriptInterface
    fun postMessage(message: String?) {
        if (message != null) {
            handleMessage(message)
        }
    }

    /**
     * Malformed JSON, or a missing or non-string "type", makes this throw.
     */
    fun handleMessage(request: String) {
        val jsonObject = JSONObject(request)
        val type = jsonObject.get("type") as String
        // Nested JSON objects of the payload become nested maps
        val payload: Map<String, Any> = jsonObject.optJSONObject("payload")
            ?.let { payload ->
                val result = HashMap<String, Any>()
                // The two stacks move in step: each JSONObject is pushed with the map it must
                // fill. For {"a":{"b":1}}, result["a"] gets a new map, which is filled with b=1
                // when that object is popped. Arrays and other values are stored as they are.
                val objects = Stack<Any>()
                val maps = Stack<MutableMap<String, Any>>()
                objects.push(payload)
                maps.push(result)
                while (objects.isNotEmpty()) {
                    val obj = objects.pop()
                    val map = maps.pop()
                    if (obj is JSONObject) {
                        obj.keys().forEach { key ->
                            val value = obj.get(key)
                            if (value is JSONObject) {
                                objects.push(value)
                                val newMap = mutableMapOf<String, Any>()
                                maps.push(newMap)
                                map[key] = newMap
                            } else {
                                map[key] = value
                            }
                        }
                    }
                }
                result
            }?: HashMap()
        when (type) {
            "app.map_is_ready" -> {
                // Messages from JavaScript arrive off the main thread, so the map view is notified
                // on the main looper.
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    notifyMapLoaded(this)
                }
            }

            "directions.requested" -> {
                val weakReference = MapViewControllerHolder(mapViewControllerImpl)
                // The payload must hold a directionsRequest object; the cast throws otherwise.
                val directionsRequest = payload["directionsRequest"] as Map<String, Any>
                // The callback gets this box rather than the request, so it reads the request held
                // when it looks.
                val request = Ref.ObjectRef<DirectionsRequest>()
                request.element = DirectionsRequest.fromMap(directionsRequest)
                // Only identifier defaults to ""; the other missing values become the text "null".
                val identifier: String = (payload["identifier"] ?: "").toString()
                val originIdentifier = payload["originIdentifier"].toString()
                val destinationIdentifier = payload["destinationIdentifier"].toString()
                val destinationCategory = payload["destinationCategory"].toString()
                // A POI destination without poiToIdentifier gets destinationIdentifier as its
                // target.
                if (!directionsRequest.containsKey("poiToIdentifier") && destinationCategory == "POI"){
                    request.element = DirectionsRequest.Builder(request.element).to(destinationIdentifier).build()
                }
                ZaltarenSdk.directionsManager().requestDirections(
                    request.element,
                    DirectionsCallback(
                        weakReference,
                        identifier,
                        originIdentifier,
                        destinationIdentifier,
                        request
                    )
                )
            }

            "cartography.poi_selected" -> {
            }

            "cartography.poi_deselected" -> {
            }

            "navigation.requested" -> {
                if (NavigationController.instance == null) {
                    NavigationController.instance = NavigationController()
                }
                val controller = NavigationController.instance!!
                // Each request points the shared controller at this bridge's map.
                controller.mapViewController = mapViewControllerImpl
                val directionsRequest = payload["directionsRequest"] as Map<String, Any>
                var request = DirectionsRequest.fromMap(directionsRequest)
                val destinationIdentifier = payload["destinationIdentifier"].toString()
                val destinationCategory = payload["destinationCategory"].toString()
                if (!directionsRequest.containsKey("poiToIdentifier") && destinationCategory == "POI"){
                    request = DirectionsRequest.Builder(request).to(destinationIdentifier).build()
                }
                val navigationRequest =
                    NavigationRequest.fromMap(payload["navigationRequest"] as Map<String, Any>)
                // The controller is added as listener before updates are requested.
                ZaltarenSdk.navigationManager()
                    .addNavigationListener(controller)
                ZaltarenSdk.navigationManager().requestNavigationUpdates(
                    navigationRequest,
                    request,
                    NavigationHandler(controller)
                )
            }

            "navigation.stopped" -> {
                if (NavigationController.instance == null) {
                    NavigationController.instance = NavigationController()
                }
                // Stops the updates started by navigation.requested.
                ZaltarenSdk.navigationManager().removeUpdates()
            }

            "viewer.navigation.started" -> {
                if (ViewerNavigationListener.instance == null) {
                    ViewerNavigationListener.instance = ViewerNavigationListener()
                }
                val controller = ViewerNavigationListener.instance!!
                // Navigation run by the viewer is reported to the SDK with the whole payload.
                ZaltarenSdk.navigationManager().addNavigationListener(controller)
                val navigation = ExternalNavigation(
                    ExternalNavigation.MessageType.NAVIGATION_STARTED,
                    payload
                )
                ZaltarenSdk.navigationManager().updateNavigationState(navigation)
            }

            "viewer.navigation.updated" -> {
                if (ViewerNavigationListener.instance == null) {
                    ViewerNavigationListener.instance = ViewerNavigationListener()
                }
                // The payload's own "type" picks the state; for example "OUT_OF_ROUTE" maps to
                // OUTSIDE_ROUTE.
                val navigation = when (payload["type"]) {
                    "PROGRESS" -> ExternalNavigation(
                        ExternalNavigation.MessageType.NAVIGATION_UPDATED,
                        payload
                    )

                    "DESTINATION_REACHED" -> ExternalNavigation(
                        ExternalNavigation.MessageType.DESTINATION_REACHED,
                        payload
                    )

                    "OUT_OF_ROUTE" -> ExternalNavigation(
                        ExternalNavigation.MessageType.OUTSIDE_ROUTE,
                        payload
                    )

                    else -> {
                        // Any other value returns from handleMessage without an update.
                        return
                    }
                }
                ZaltarenSdk.navigationManager().updateNavigationState(navigation)
            }

            "viewer.navigation.stopped" -> {
                if (ViewerNavigationListener.instance == null) {
                    ViewerNavigationListener.instance = ViewerNavigationListener()
                }
                // A stop from the viewer is reported as a cancellation.
                val navigation = ExternalNavigation(
                    ExternalNavigation.MessageType.NAVIGATION_CANCELLED,
                    payload
                )
                ZaltarenSdk.navigationManager().updateNavigationState(navigation)
            }
        }
    }
}
