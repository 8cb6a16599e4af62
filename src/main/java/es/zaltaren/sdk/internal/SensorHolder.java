/*
 * Gets the system sensor service once and caches the default gyroscope, magnetometer,
 * accelerometer, light and pressure sensors, plus whether the package manager reports a gyroscope
 * feature. sensorListener starts null and is left for callers to set.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorHolder {
  public final SensorManager sensorManager;
  public SensorReader sensorListener;
  public final Sensor gyroscope;
  public final Sensor magnetometer;
  public final Sensor accelerometer;
  public final Sensor lightSensor;
  public final Sensor pressureSensor;
  public boolean gyroscopeAvailable;

  public SensorHolder(Context context) {
    PackageManager pm = context.getPackageManager();
    this.gyroscopeAvailable = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
    this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    // getDefaultSensor returns null when the device has no sensor of that type, so any of these
    // fields may be null and must be checked before a listener is registered.
    this.gyroscope = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    this.lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
  }
}
