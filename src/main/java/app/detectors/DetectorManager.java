/*
 * Holds one shared manager that owns at most one fall detector and one tap detector. getInstance
 * keeps the first context it receives and ignores contexts passed on later calls. Each start
 * method replaces its detector with a new one.
 */
package app.detectors;

import android.content.Context;

public final class DetectorManager  {

  public static DetectorManager instance = null ;

  public final Context context;

  public FallDetector fallDetector;

  public TapDetector tapDetector;

  public DetectorManager( Context context ) {
    this.context = context;
  }

  public static DetectorManager getInstance( Context context ) {
    if (instance == null) {
      instance = new DetectorManager( context );
    }
    return instance;
  }

  /**
   * Stops any running fall detector first so the earlier one is not left registered, then builds
   * and starts a new one; the old instance is dropped.
   */
  public void startFallDetection( float sensibility, float lieTime ) {
    stopFallDetection();
    fallDetector = new FallDetector( context, sensibility, lieTime  );
    fallDetector.start();
  }

  public void startTapDetection( int requiredTaps, int sensitivity ) {
    stopTapDetection();
    tapDetector = new TapDetector( context, requiredTaps, sensitivity );
    tapDetector.start();
  }

  /**
   * Only a running detector is stopped, so calling this before any start, or twice in a row, does
   * nothing.
   */
  public void stopFallDetection() {
    if ( fallDetector != null && fallDetector.isRunning() ) {
      fallDetector.stop();
    }
  }

  public void stopTapDetection() {
    if ( tapDetector != null && tapDetector.isRunning() ) {
      tapDetector.stop();
    }
  }

}
