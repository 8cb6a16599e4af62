/*
 * Wraps another LocationListener. Errors and status changes pass straight through, while location
 * updates are filtered by time, distance, floor and indoor/outdoor switches. Each forwarded update
 * first drives the optional GeofenceTracker, which may start a geofence fetch for the location's
 * building through the shared ServiceClient. lastLocation changes only on forwarded updates, so
 * each new location is compared with the last forwarded one, not the last received one.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.configuration.network.NetworkOptions;
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.location.Location;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public class PrefetchingLocationListener implements LocationListener {
   public final LocationListener listener;
   public Location lastLocation;
   public LocationRequest request;
   public int minInterval;
   public float minDistance;
   public GeofenceTracker prefetchState;

   public PrefetchingLocationListener(LocationListener listener) {
      this.listener = listener;
   }

   @Override
   public void onError(es.zaltaren.sdk.error.Error error) {
      this.listener.onError(error);
   }

   /**
    * When request is null, only the very first location passes. A minInterval of 1000 skips the
    * time check. Otherwise, with last at 10000 ms, new at 10800 ms and minInterval 2000, the
    * update is dropped. The distance test drops only when minDistance is nonzero, the move is at
    * most minDistance, there is no indoor/outdoor switch and an indoor location keeps its floor.
    */
   @Override
   public void onLocationChanged(Location newLocation) {

      // Forward the first location, and later ones only when enough time passed and they moved, changed floor or switched indoor/outdoor
      if (this.lastLocation == null
            || this.request != null
               && (this.minInterval == 1000 || newLocation.getTime() - this.lastLocation.getTime() >= this.minInterval)
               && !(this.lastLocation != null && this.minDistance != 0.0F
                  && !(newLocation.getCoordinate().distanceTo(this.lastLocation.getCoordinate()) > this.minDistance)
                  && (!newLocation.isOutdoor() || !this.lastLocation.isIndoor())
                  && (!newLocation.isIndoor() || !this.lastLocation.isOutdoor())
                  && (!newLocation.isIndoor() || newLocation.getFloorIdentifier().equals(this.lastLocation.getFloorIdentifier())))) {
         // Without a tracker the geofence work is skipped, but the location is still forwarded.
         GeofenceTracker geofencesPrefetchHandler = this.prefetchState;
         if (geofencesPrefetchHandler != null) {
            Intrinsics.checkNotNullParameter(newLocation, "location");

            Intrinsics.checkNotNullParameter(newLocation, "location");
            boolean updateNeeded = false;
            long currentTime = System.currentTimeMillis();
            // The tracker acts only once updateIntervalMs has passed since lastUpdateTime. For
            // example, with an interval of 30000 and a last update 20000 ms ago, nothing happens
            // here.
            if (geofencesPrefetchHandler.updateIntervalMs <= currentTime - geofencesPrefetchHandler.lastUpdateTime) {
               // For an outdoor location, an empty list goes to updateGeofences, but only when
               // geofences is already set. No fetch follows.
               if (newLocation.isOutdoor()) {
                  if (geofencesPrefetchHandler.geofences != null) {
                     List internalGeofences = new ArrayList();
                     geofencesPrefetchHandler.updateGeofences(internalGeofences);
                  }
               } else {
                  GeofenceTracker.State currentState = geofencesPrefetchHandler.state;
                  GeofenceTracker.State runningState = GeofenceTracker.State.RUNNING;
                  // Only a switch into RUNNING marks an update and restarts the timer. A tracker
                  // that is already RUNNING does nothing further.
                  if (currentState != runningState) {
                     geofencesPrefetchHandler.state = runningState;
                     geofencesPrefetchHandler.lastUpdateTime = System.currentTimeMillis();
                     updateNeeded = true;
                  }
               }
            }

            if (updateNeeded) {
               Intrinsics.checkNotNullParameter(newLocation, "location");

               // A fetch starts only when no building is recorded or the building differs, and
               // then both building and floor are stored. The same building goes to the tracker's
               // onLocationChanged instead.
               if (geofencesPrefetchHandler.lastBuildingIdentifier == null || !newLocation.getBuildingIdentifier().equals(geofencesPrefetchHandler.lastBuildingIdentifier)) {
                  updateNeeded = true;
                  String identifier = newLocation.getBuildingIdentifier();
                  geofencesPrefetchHandler.lastBuildingIdentifier = identifier;
                  identifier = newLocation.getFloorIdentifier();
                  geofencesPrefetchHandler.lastFloorIdentifier = identifier;
               } else {
                  updateNeeded = false;
               }

               if (updateNeeded) {
                     // The geofence fetch uses cache-first settings without image preloading,
                     // applied over default NetworkSettings. PrefetchCallback receives the tracker
                     // and this location.
                     NetworkOptions networkOptions = (new NetworkOptionsImpl.Builder()).setPreloadImages(Boolean.FALSE).setCacheStrategy(NetworkOptions.CacheStrategy.CACHE_FIRST).build();
                     ServiceClient client = ServiceLocator.serviceClient;
                     String buildingIdentifier = newLocation.getBuildingIdentifier();
                     Intrinsics.checkNotNullExpressionValue(networkOptions, "networkOptions");
                     Intrinsics.checkNotNullParameter(networkOptions, "networkOptions");
                     NetworkSettings.Builder networkSettingsBuilder = new NetworkSettings.Builder();
                     NetworkSettings fetchNetworkSettings = new NetworkSettings(networkSettingsBuilder);
                     NetworkSettings finalNetworkSettings = fetchNetworkSettings.applyOptions(networkOptions);
                     PrefetchCallback fetchHandler = new PrefetchCallback(geofencesPrefetchHandler, newLocation);
                     client.fetchInternalGeofences(buildingIdentifier, finalNetworkSettings, fetchHandler);
               } else {
                  geofencesPrefetchHandler.onLocationChanged(newLocation);
               }
            }
         }

         // Forwarding comes after the tracker work, and lastLocation is only set here.
         this.listener.onLocationChanged(newLocation);
         this.lastLocation = newLocation;
      }
   }

   @Override
   public void onStatusChanged(LocationStatus status) {
      this.listener.onStatusChanged(status);
   }
}
