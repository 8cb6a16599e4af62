package es.zaltaren.sdk.internal;

/** How a calibration download is carried out; DownloadContext holds one. */
public interface DownloadStrategy {
}
