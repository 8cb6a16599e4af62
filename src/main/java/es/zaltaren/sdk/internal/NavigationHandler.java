/*
 * Receives the result of a route request made for a NavigationController and forwards it to the
 * web map through the bridge held by that controller's MapViewControllerImpl. A successful Route
 * is turned into JSON and posted as a "navigation.start" message, while a failure sends only the
 * error code and detaches the controller from the SDK navigation manager. Both callbacks require
 * navigationController.mapViewController to be assigned first.
 */
package es.zaltaren.sdk.internal;


import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.utils.Handler;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class NavigationHandler implements Handler<Route> {
    public final NavigationController navigationController;

    public NavigationHandler(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    /**
     * Sends the route to the web map, with its accessibility mode under "type".
     */
    @Override // es.zaltaren.sdk.utils.Handler
    public void onSuccess(Route result) {
        Route route = (Route) result;
        Intrinsics.checkNotNullParameter(route, "route");
        MapViewControllerImpl mapViewControllerImpl = this.navigationController.mapViewController;
        // An unassigned mapViewController makes throwUninitializedPropertyAccessException throw,
        // so neither callback can reach the bridge without it.
        if (mapViewControllerImpl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewController");
            mapViewControllerImpl = null;
        }
        NavigationBridge navigationBridge = mapViewControllerImpl.webMessageSender;
        navigationBridge.getClass();
        Intrinsics.checkNotNullParameter(route, "route");
        Map<String, Object> routeMap = route.toMap();
        Intrinsics.checkNotNullExpressionValue(routeMap, "routeMap");
        // Putting "type" writes into the map returned by route.toMap(), so that map must accept
        // new keys; the value is the enum constant name of the request's accessibility mode.
        routeMap.put("type", route.getRequest().getAccessibilityMode().name());
        String routeJson = new JSONObject(routeMap).toString();
        Intrinsics.checkNotNullExpressionValue(routeJson, "JSONObject(routeMap).toString()");
        navigationBridge.sendMessage("navigation.start", routeJson);
    }

    @Override // es.zaltaren.sdk.utils.Handler
    public void onFailure(es.zaltaren.sdk.error.Error error) {
        Intrinsics.checkNotNullParameter(error, "error");
        MapViewControllerImpl mapViewControllerImpl = this.navigationController.mapViewController;
        if (mapViewControllerImpl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapViewController");
            mapViewControllerImpl = null;
        }
        // Only the error code reaches the web side; both extra arguments are passed as null.
        mapViewControllerImpl.webMessageSender.sendError(error.getCode(), null, null);
        // The controller is removed as a navigation listener only on failure; after a success it
        // stays registered.
        ZaltarenSdk.navigationManager().removeNavigationListener(this.navigationController);
    }
}
