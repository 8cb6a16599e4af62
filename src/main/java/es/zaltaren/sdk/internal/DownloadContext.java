/*
 * Holds a calibration storage and a download strategy as two public, non-final fields, so either
 * can be reassigned after construction.
 */
package es.zaltaren.sdk.internal;

/**
 * Pairs a {@link CalibrationStorage} with a {@link DownloadStrategy}.
 */
public class DownloadContext {

    public final String tag = DownloadContext.class.getSimpleName();

    public CalibrationStorage repository;
    public DownloadStrategy strategy;

    public DownloadContext(CalibrationStorage repository, DownloadStrategy strategy) {
        this.repository = repository;
        this.strategy = strategy;
    }
}
