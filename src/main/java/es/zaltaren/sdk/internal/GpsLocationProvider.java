/*
 * Collects GPS fixes and satellite status. start registers two sources at 2-second intervals: the
 * platform LocationManager, whose inner listener stores gpsLocation, and the fused client, which
 * calls onLocationChanged here to store lastReceivedLocation and filteredLocation. Below Android
 * R, a status listener also records satellite snapshots in a history capped at ten, which
 * getRecentSatellites reads back newest first. stop unregisters what start registered and clears
 * started.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class GpsLocationProvider implements com.google.android.gms.location.LocationListener {

  public static final String TAG = "GpsLocationProvider";

  public final GpsLocationProvider.LocationListenerImpl locationListener = new GpsLocationProvider.LocationListenerImpl();
  public GpsLocationProvider.GpsStatusCallback gpsStatusListener;
  public LocationManager locationManager;
  public FusedLocationProviderClient locationClient;
  public Location gpsLocation;
  public Location filteredLocation;
  public Location lastReceivedLocation;
  public SatelliteHistory satelliteHistory;
  public boolean started = false;
  public Date startTime;

  /**
   * Largest accepted accuracy radius in meters, and 0 lets any accuracy pass the filter.
   */
  public int minAccuracy = 0;
  public boolean filterByAccuracy = true;

  public GpsLocationProvider() {
    satelliteHistory = new SatelliteHistory();
    startTime = new Date();
    // The status listener is only created below Android R, and the same version check guards its
    // registration and removal.
    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      gpsStatusListener = new GpsStatusCallback();
    }
  }

  public void stop() {
    // Either client is null if start was never called, so each one is checked before
    // unregistering.
    if(locationManager != null) {
      if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        locationManager.removeGpsStatusListener(gpsStatusListener);
      }
      locationManager.removeUpdates((LocationListener)this.locationListener);
    }

    if(locationClient != null) {
      locationClient.removeLocationUpdates(this);
    }

    this.started = false;
  }

  @Override
  public void onLocationChanged(Location location) {
    this.lastReceivedLocation = location;
    // Example with minAccuracy 20: a fix with accuracy 15 updates filteredLocation and one with 30
    // does not, while lastReceivedLocation takes every fix.
    if (filterByAccuracy && (minAccuracy == 0 || location.getAccuracy() <= minAccuracy)) {
      this.filteredLocation = location;
    }
  }

  public class LocationListenerImpl implements LocationListener {

    public LocationListenerImpl() {
    }

    public void onLocationChanged(Location location) {
      if(GpsLocationProvider.this.filterByAccuracy
          && (minAccuracy == 0 || location.getAccuracy() <= minAccuracy))
        GpsLocationProvider.this.gpsLocation = location;

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
  }

  public class GpsStatusCallback implements GpsStatus.Listener {

    public GpsStatusCallback() {
    }

    public void onGpsStatusChanged(int event) {
      if (GpsLocationProvider.this.locationManager == null) {
        return;
      }

      long now = System.currentTimeMillis();

      try {
        // Every satellite in one event gets the same timestamp, taken just above.
        List<SatelliteInfo> satellitesInfo = toSatelliteList(GpsLocationProvider.this, GpsLocationProvider.this.locationManager.getGpsStatus((GpsStatus) null).getSatellites(), now);

        SatelliteSnapshot snapshot = new SatelliteSnapshot(now, satellitesInfo);
        SatelliteHistory history = GpsLocationProvider.this.satelliteHistory;
        history.snapshots.add(snapshot);
        // Keep only the most recent snapshots
        if (history.snapshots.size() > 10) {
          // Drops the oldest snapshot, so after the eleventh add the list is back to ten.
          history.snapshots.remove(0);
        }

      } catch (NullPointerException e) {
        // The GPS status may not be available
      }
    }
  }

  public void start(Context context) throws GpsDisabledException, PermissionDeniedException {
    // Both clients are assigned before the checks, so stop still works after start throws.
    this.locationClient = LocationServices.getFusedLocationProviderClient(context);
    this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    // Permission is checked before the provider state, so a denied permission throws
    // PermissionDeniedException even when GPS is also off.
    if(ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_DENIED) {
      throw new PermissionDeniedException();
    } else {
      if(!this.locationManager.isProviderEnabled("gps")) {
        throw new GpsDisabledException();
      } else {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
          locationManager.addGpsStatusListener(gpsStatusListener);
        }
        // Platform updates come every 2000 ms with no minimum distance, and go to the inner
        // listener rather than this class.
        this.locationManager.requestLocationUpdates("gps", 2000L, 0.0F, (LocationListener) this.locationListener);

        LocationRequest request = (new LocationRequest.Builder(2000L)).setPriority(100).build();
        // Fused updates use the same 2000 ms interval and are delivered on the looper of the
        // calling thread.
        locationClient.requestLocationUpdates(request, this, Looper.myLooper());

        this.started = true;
        this.startTime = new Date();
      }
    }
  }

  public static List<SatelliteInfo> toSatelliteList(GpsLocationProvider provider, Iterable<GpsSatellite> satellites, long time) {
    List<SatelliteInfo> result = new ArrayList<>();
    Iterator<GpsSatellite> satellitesIterator = satellites.iterator();

    while(satellitesIterator.hasNext()) {
      GpsSatellite satellite = satellitesIterator.next();
      result.add(new SatelliteInfo(time, satellite.getSnr(), satellite.getAzimuth(), satellite.getElevation(), satellite.getPrn(), satellite.hasAlmanac(), satellite.hasEphemeris(), satellite.usedInFix()));
    }

    return result;
  }

  public List<SatelliteSnapshot> getRecentSatellites(int snapshotCount) {
    SatelliteHistory history = this.satelliteHistory;
    ArrayList<SatelliteSnapshot> result = new ArrayList<>();
    int size = history.snapshots.size();
    // snapshotCount sets both how many of the newest snapshots to inspect and their maximum age in
    // seconds.
    int count = size < snapshotCount ? size : snapshotCount;
    long now = System.currentTimeMillis();
    // Only snapshots younger than snapshotCount seconds are returned
    long maxAge = snapshotCount * 1000L;
    for (int index = 0; index < count; index++) {
      // Walks back from the newest. Example: with 10 stored and snapshotCount 3, indexes 9, 8 and
      // 7 are checked, and each is kept only if it is at most 3000 ms old.
      SatelliteSnapshot snapshot = history.snapshots.get(size - 1 - index);
      if (snapshot.timestamp >= now - maxAge) {
        result.add(snapshot);
      }
    }
    return result;
  }

}
