package es.zaltaren.sdk.realtime;

/**
 * The positions of the other users of a building, polled from the dashboard.
 */
public interface RealTimeManager {
    boolean isRunning();

    void removeRealTimeUpdates();

    void requestRealTimeUpdates(RealTimeRequest request, RealTimeListener listener);
}
