/*
 * Thresholds for outdoor detection: an SNR threshold and a 2×2 confusion matrix, defaulting to 28
 * and an 0.8/0.2 matrix. fromOptions returns the shared default unless the options ask to override
 * the server value; in that case it uses the options' average SNR with the default matrix.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.location.OutdoorLocationOptions;

public class OutdoorThresholds {
  public static final float[][] CONFUSION_MATRIX =  new float[][] {
    {0.80f, 0.20f},
    {0.20f, 0.80f},
  };

  public static final OutdoorThresholds DEFAULT_THRESHOLDS = new OutdoorThresholds(28f, CONFUSION_MATRIX, 200f);

  public final float snrThreshold;
  public float[][] confusionMatrix;

  public OutdoorThresholds(float snrThreshold, float[][] confusionMatrix, float wifiThreshold) {
    this.snrThreshold = snrThreshold;
    this.confusionMatrix = confusionMatrix;
  }

  public static OutdoorThresholds fromOptions(OutdoorLocationOptions options) {
    if (!options.overrideSnrServervalue()) {
      return DEFAULT_THRESHOLDS;
    }
    return new OutdoorThresholds(options.getAverageSnrThreshold(), CONFUSION_MATRIX, -1f);
  }
}
