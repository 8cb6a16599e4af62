/*
 * File access for one building's model. The directories come from a DirectoryProvider keyed by the
 * building id. The methods read the outdoor thresholds JSON and the generation stamp from the
 * model directory, delete either the model or its backup, and write a downloaded zip into the
 * shared cache directory, named after the key's fileName.
 */
package es.zaltaren.sdk.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelStorage {
  public final File modelDir;
  public final File cacheDir;
  public final File backupDir;
  public final BuildingKey buildingKey;

  public ModelStorage(BuildingKey buildingKey, DirectoryProvider directoryProvider) {
    this.buildingKey = buildingKey;
    this.modelDir = directoryProvider.getModelDir(buildingKey.getBuildingId());
    this.cacheDir = directoryProvider.getCacheDir();
    this.backupDir = directoryProvider.getBackupDir(buildingKey.getBuildingId());
  }

  public OutdoorThresholds loadThresholds() throws JSONException, IOException {
    File thresholdsFile = new File(modelDir, "outdoor-thresholds.json");
    // A missing file is reported as IOException, unlike readGenerationDate, which returns 0 in
    // that case.
    if (!thresholdsFile.exists()) throw new IOException();

    char[] buf = new char[0x1000];
    StringBuilder contentBuilder = new StringBuilder();
    // Read errors are ignored; whatever was read is parsed
    try {
      FileReader reader = new FileReader(thresholdsFile);
      try {
        int numRead;
        while ((numRead = reader.read(buf)) > 0) {
          contentBuilder.append(buf, 0, numRead);
        }
      } finally {
        reader.close();
      }
    } catch (IOException ioE) {}
    // If a read stopped part-way, the content may be truncated, and JSONObject then throws
    // JSONException to the caller.
    String content = contentBuilder.toString();
    JSONObject thresholdsData = new JSONObject(content);

    // Both thresholds are required; getDouble throws JSONException if either is absent, and that
    // exception propagates.
    float wifiThreshold = (float) thresholdsData.getDouble("ThresholdWifi");
    float snrThreshold = (float) thresholdsData.getDouble("ThresholdGPS");
    // The matrix is optional: a missing ConfusionMatrix object or any missing cell falls back to
    // the default 0.8/0.2 matrix.
    try {
      JSONObject confusionMatrixData = thresholdsData.getJSONObject("ConfusionMatrix");
      // Rows follow the first half of each key and columns the second, so In-Out sits at row 0,
      // column 1.
      float[][] confusionMatrix = new float[][]{
          {(float) confusionMatrixData.getDouble("In-In"), (float) confusionMatrixData.getDouble("In-Out")},
          {(float) confusionMatrixData.getDouble("Out-In"), (float) confusionMatrixData.getDouble("Out-Out")},
      };

      return new OutdoorThresholds(snrThreshold, confusionMatrix, wifiThreshold);
    } catch (JSONException noMatrixData) {
      return new OutdoorThresholds(snrThreshold, OutdoorThresholds.CONFUSION_MATRIX, wifiThreshold);
    }
  }

  /**
   * Returns 0 when the file is missing, unreadable, empty or not a long; a first line of 42 yields
   * 42.
   */
  public long readGenerationDate() {
    Logger.log("Thread readModelUpdatedDate: " + Thread.currentThread().getName(), "thread_info");
    File generationFile = new File(String.format("%s/generation.txt", modelDir.getAbsolutePath()));

    if (!generationFile.exists()) {
      return 0L;
    }

    // An empty file makes readLine return null, and parseLong then throws NumberFormatException,
    // which is caught.
    try (BufferedReader br = new BufferedReader(new FileReader(generationFile))) {
      return Long.parseLong(br.readLine());
    } catch (NumberFormatException | IOException e) {
      return 0;
    }
  }

  public void removeModel(boolean onlyBackup) {
    // onlyBackup selects the backup directory instead of the model directory, never both.
    File target = onlyBackup ? backupDir : modelDir;
    target.getPath();
    target.getAbsolutePath();

    Logger.log("Thread removeModelOfBuilding: " + Thread.currentThread().getName(), "thread_info");
    if (target.exists()) {
      // Contents are cleared before the directory itself is deleted.
      FileUtils.clearDirectory(target, 0);
      target.getAbsolutePath();
      FileUtils.deleteDirectory(target);
      target.delete();
    }
  }

  public boolean writeModelZip(byte[] modelBytes) {
    // The zip goes to the cache directory, not modelDir, and the result is whatever
    // FileUtils.writeBytes reports.
    File file = new File(cacheDir, buildingKey.fileName + ".zip");
    return FileUtils.writeBytes(file, modelBytes);
  }
}
