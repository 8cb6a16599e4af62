/*
 * Resolves a directory named calibrations through FileUtils once, at construction, and keeps it in
 * a public field.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;

import java.io.File;

public class CalibrationStorage {
  public File calibrationDir;

  public CalibrationStorage(Context context) {
    this.calibrationDir = FileUtils.getDirectory(context, "calibrations");
  }
}
