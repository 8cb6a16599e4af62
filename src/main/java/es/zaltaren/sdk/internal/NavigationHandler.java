package es.zaltaren.sdk.internal;

import d9.j_2;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.utils.Handler;

import java.util.Map;

import org.json.JSONObject;

public final class NavigationHandler implements Handler {
    public final NavigationController navigationController;

    public NavigationHandler(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    /**
     * The result must be a Route; any other object makes this cast throw ClassCastException.
     */
    @Override // es.zaltaren.sdk.utils.Handler
    public void onSuccess(Object result) {
        Route route = (Route) result;
        j_2.f(route, "route");
        MapViewControllerImpl mapViewControllerImpl = this.navigationController.mapViewController;
        if (mapViewControllerImpl == null) {
            j_2.s("mapViewController");
            mapViewControllerImpl = null;
        }
        NavigationBridge navigationBridge = mapViewControllerImpl.webMessageSender;
        navigationBridge.getClass();
        j_2.f(route, "route");
        Map<String, Object> routeMap = route.toMap();
        j_2.e(routeMap, "routeMap");
        routeMap.put("type", route.getRequest().getAccessibilityMode().name());
        String routeJson = new JSONObject(route.toMap()).toString();
        j_2.e(routeJson, "JSONObject(route.toMap()).toString()");
        // The webview receives the route as JSON under the "navigation.start" message.
        navigationBridge.sendMessage("navigation.start", routeJson);
    }

    /**
     * On failure only the error code is sent, and the controller is removed as a navigation
     * listener, so it must be registered again before another navigation.
     */
    @Override // es.zaltaren.sdk.utils.Handler
    public void onFailure(es.zaltaren.sdk.error.Error error) {
        j_2.f(error, "error");
        MapViewControllerImpl mapViewControllerImpl = this.navigationController.mapViewController;
        if (mapViewControllerImpl == null) {
            j_2.s("mapViewController");
            mapViewControllerImpl = null;
        }
        mapViewControllerImpl.webMessageSender.sendError(error.getCode(), null, null);
        ZaltarenSdk.navigationManager().removeNavigationListener(this.navigationController);
    }
}
