/*
 * Receives pose callbacks into receivePose and turns them into located, oriented updates for the
 * location processor. The class holds a single shared instance, and the static block loads the
 * native pedometer library when the class is first used, before any native method can run. The
 * native methods feed accelerometer, gyroscope, magnetic and pressure readings in, and read
 * pedometer and altimeter data and rotation matrices out. receivePose limits how often poses are
 * handled and reads the listener's last location. It then chooses a rotation source and hands a
 * rebuilt Location to processor.onLocation.
 */
package es.zaltaren.sdk.v1.nat;

import es.zaltaren.sdk.internal.LocationProcessor;
import es.zaltaren.sdk.internal.Logger;
import es.zaltaren.sdk.internal.PedometerPoseListener;
import es.zaltaren.sdk.internal.SensorDataHolder;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

public class NativePedometer {

    public static final NativePedometer INSTANCE = new NativePedometer();

    static {
        System.loadLibrary("androidPodometro");
    }

    public native long newPedometer(boolean useAdaptivePocketMode, char fusionMode);

    public native void sendAcc(float[] values, float certainty);

    public native void sendPressure(long timestamp, float height, float temperature);

    public native void sendMagneticField(float[] values, int statMagCompass, float certainty);

    public native void sendGyro(float[] values, float certainty);

    public native long newPedometer(boolean useAdaptivePocketMode);

    public native void setMotionMode(char motionMode);

    public native float[] getData();

    public native void initDeadReckoning();

    public native void stopDeadReckoning();

    public native void setServerPose(float x, float y, float alpha);

    public native float[] getDataAltimeter();

    public native float[] getRotationMatrix(float angle);

    public native long newAltimeter();

    public native boolean isInitialized();

    public native boolean isPhoneInHand();

    /**
     * Must be set to a PedometerPoseListener for poses to be handled, because receivePose casts it
     * to that type; while null, every pose is ignored.
     */
    public PoseListener listener;

    /**
     * Has no members, so a listener's behaviour comes only from the concrete class that
     * receivePose casts to.
     */
    public interface PoseListener {

    }

    @SuppressWarnings("unused")
    public void receivePose(float[] data) {
        if (this.listener != null) {
            final float x = data[0];
            final float y = data[1];
            final float bearingRad = data[2];
            final float pitch = data[3];
            final float roll = data[4];
            PedometerPoseListener listener = (PedometerPoseListener) this.listener;
            // Poses are processed at most once every 100 ms
            long current = System.currentTimeMillis();
            long elapsed = current - listener.lastPoseTimestamp;
            if (elapsed > 100) {
                // The timestamp is stored before the callback check, so a pose dropped for lack of
                // a callback still uses up the window. With the last pose at 1000 ms, a pose at
                // 1050 is skipped and one at 1101 is handled.
                listener.lastPoseTimestamp = current;

                if (listener.locationCallback == null) {
                    return;
                }
                LocationProcessor processor = listener.processor;
                if (processor.started && processor.lastLocation != null) {
                    // A pose with either coordinate exactly zero is skipped, not only the origin.
                    if (x != 0f && y != 0f) {
                        float bearingDeg;
                        Angle bearingAngle;
                        float[] rotationMatrix = null;

                        CartesianCoordinate cartesianCoordinate = new CartesianCoordinate(x, y);
                        Coordinate coordinate = processor.coordinateConverter.toCoordinate(cartesianCoordinate);
                        Point position = new Point(processor.lastLocation.getBuildingIdentifier(), processor.lastLocation.getFloorIdentifier(), coordinate, cartesianCoordinate);

                        bearingDeg = (float) Math.toDegrees(bearingRad);

                        // The converter's angle is shifted by 90 degrees, so a converted angle of
                        // 0 gives a cartesian bearing of 90.
                        Angle cartesianBearing = Angle.fromDegrees(processor.coordinateConverter.toAngle(Angle.fromRadians(bearingRad)).degrees() + 90);

                        // Once a high quality bearing has been received, the core rotation source is used.
                        if (processor.lastLocation.getBearingQuality() == Location.Quality.HIGH) {
                            processor.highQualityBearingReceived = true;
                        }

                        // The pedometer's own matrix is used after any high-quality bearing, or
                        // when there is no sensor rotation data or its arrays are empty. Otherwise
                        // the matrix from SensorDataHolder is passed on.
                        if (processor.highQualityBearingReceived || (SensorDataHolder.INSTANCE.rotationData == null || SensorDataHolder.INSTANCE.rotationData.rotationVector.length <= 0 || SensorDataHolder.INSTANCE.rotationData.rotationMatrix.length <= 0)) {
                            if (processor.poseListener != null) {
                                Logger.log("RotationSource: CORE", "rotation_source");
                                NativePedometer pedometer = processor.poseListener.pedometer;
                                // If the pedometer is missing or not initialized, rotationMatrix
                                // stays null and the location is built without one.
                                if (pedometer != null && pedometer.isInitialized()) {
                                    rotationMatrix = processor.poseListener.pedometer.getRotationMatrix((float) cartesianBearing.radians());
                                }
                            }
                        } else {
                            Logger.log("RotationSource: GOOGLE", "rotation_source");
                            rotationMatrix = SensorDataHolder.INSTANCE.rotationData.rotationMatrix;
                        }

                        // Wraps the bearing into 0–360, so -90 degrees becomes 270. This happens
                        // after cartesianBearing was derived from the unwrapped radians.
                        if (bearingDeg < 0) {
                            bearingDeg += 360;
                        }
                        // Copies the last location and replaces its bearing, pitch, roll and
                        // position. It keeps the building, floor and quality of that location.
                        processor.onLocation(new Location.Builder(processor.lastLocation).cartesianBearing(Angle.fromDegrees(bearingDeg), cartesianBearing, processor.lastLocation.getBearingQuality()).pitch(Angle.fromRadians(pitch)).roll(Angle.fromRadians(roll)).position(position).quality(processor.lastLocation.getQuality()).rotationMatrix(rotationMatrix).build());

                    }
                }
                return;
            }
        }
    }
}
