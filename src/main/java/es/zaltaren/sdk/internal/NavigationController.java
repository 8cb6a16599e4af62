package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.sdk.navigation.NavigationListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Shows the SDK's navigation on the web map: its progress, the destination reached, leaving the route. */
public final class NavigationController implements NavigationListener {
    /** The one that the bridge's navigation requests use, made on the first. */
    public static NavigationController instance;
    /** The map of the last navigation request. */
    public MapViewControllerImpl mapViewController;

    @Override
    public void onProgress(NavigationProgress progress) {
        Map<String, Object> map = new HashMap<>();
        map.put("distanceToGoal", progress.getDistanceToGoal());
        map.put("currentStep", progress.getCurrentStep());
        if (progress.getClosestPointInRoute() != null) {
            map.put("closestPointInRoute", progress.getClosestPointInRoute().toMap());
        }
        mapViewController.webMessageSender.sendMessage("navigation.progress", new JSONObject(map).toString());
    }

    @Override
    public void onDestinationReached() {
        mapViewController.webMessageSender.sendMessage("navigation.destination_reached", "{}");
    }

    @Override
    public void onUserOutsideRoute() {
        mapViewController.webMessageSender.sendMessage("navigation.outside_route", "{}");
    }
}
