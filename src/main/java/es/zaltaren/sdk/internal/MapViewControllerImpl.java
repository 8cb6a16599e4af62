/*
 * Forwards map updates to the web layer: each call turns a model's map into a JSON string and
 * sends it through the NavigationBridge under a fixed message name.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.wayfinding.MapView;
import es.zaltaren.sdk.wayfinding.MapViewController;

import org.json.JSONObject;

public final class MapViewControllerImpl implements MapViewController {

  public final MapView mapView;
  public final NavigationBridge webMessageSender;

  public MapViewControllerImpl(MapView mapView, NavigationBridge webMessageSender) {
    this.mapView = mapView;
    this.webMessageSender = webMessageSender;
    // Binding runs inside the constructor, so every new controller is already bound when it is
    // returned.
    new MapViewBinder(this).bind();
  }

  @Override
  public void setCurrentLocation(Location location) {
    NavigationBridge webMessageSender = this.webMessageSender;
    String message = new JSONObject(location.toMap()).toString();
    webMessageSender.sendMessage("location.update", message);
  }

  @Override
  public void setDirectionsOptions(DirectionsOptions directionsOptions) {
    webMessageSender.sendMessage("directions.options", new JSONObject(directionsOptions.toMap()).toString());
  }
}
