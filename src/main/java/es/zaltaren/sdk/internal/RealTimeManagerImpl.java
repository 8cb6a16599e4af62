/*
 * Runs periodic real-time requests for a building on a shared RealTimeState.
 * requestRealTimeUpdates builds the GET request, runs it once at once and schedules a
 * RealTimePoller on the state's handler, which repeats it every pollTime milliseconds.
 * removeRealTimeUpdates stops this by clearing the handler's queue and the request. Results reach
 * the caller's listener through a wrapper that posts each callback to the main looper.
 */
package es.zaltaren.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import es.zaltaren.sdk.communication.HttpRequest;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.realtime.RealTimeData;
import es.zaltaren.sdk.realtime.RealTimeListener;
import es.zaltaren.sdk.realtime.RealTimeManager;
import es.zaltaren.sdk.realtime.RealTimeRequest;

/**
 * Internal implementation of RealTimeManager. Requests the real-time data of the requested
 * building every pollTime milliseconds. The user listener is notified in the main thread.
 */
public class RealTimeManagerImpl implements RealTimeManager {

    public RealTimeState state;

    public RealTimeManagerImpl(RealTimeState state) {
        this.state = state;
    }

    @Override
    public boolean isRunning() {
        // Running depends only on a stored request, which removeRealTimeUpdates clears.
        return state.request != null;
    }

    @Override
    public void removeRealTimeUpdates() {
        RealTimeState state = this.state;
        // Passing null removes every pending callback and message, including the scheduled poller.
        state.handler.removeCallbacksAndMessages(null);
        state.request = null;
    }

    @Override
    public void requestRealTimeUpdates(RealTimeRequest request,
            RealTimeListener listener) {

        RealTimeState state = this.state;
        MainThreadRealTimeListener mainThreadRealTimeListener =
                new MainThreadRealTimeListener(this, listener);
        // pollTime is stored on the shared state before scheduling, since the poller reads it from
        // there on every run.
        state.pollTime = request.getPollTime();
        String identifier = request.getBuilding().getIdentifier();
        // Example: identifier "b1" gives the relative URL api/v1/realtime/building/b1.
        state.request = new HttpRequest.Builder()
                .method("GET")
                .url(String.format("api/v1/realtime/building/%s", identifier))
                .callback(new RealTimeRequestCallback(state, request, mainThreadRealTimeListener))
                .build();
        synchronized (state) {
            state.executor.execute(state.context, state.request);
        }
        // The first repeat comes pollTime after this immediate request, and later ones are
        // scheduled by the poller itself.
        state.handler.postDelayed(new RealTimePoller(state), state.pollTime);
    }

    public static class MainThreadRealTimeListener implements RealTimeListener {

        private final RealTimeListener listener;

        public MainThreadRealTimeListener(RealTimeManagerImpl realTimeManager,
                RealTimeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Error error) {
            // A new main-looper Handler is made for each callback, so the listener runs on the
            // main thread whichever thread reports.
            new android.os.Handler(Looper.getMainLooper()).post(new ErrorRunnable(this, error));
        }

        @Override
        public void onUserLocations(RealTimeData data) {
            new android.os.Handler(Looper.getMainLooper())
                    .post(new UserLocationsRunnable(this, data));
        }

        public static class UserLocationsRunnable implements Runnable {

            private final MainThreadRealTimeListener outer;
            private final RealTimeData data;

            public UserLocationsRunnable(MainThreadRealTimeListener outer, RealTimeData data) {
                this.outer = outer;
                this.data = data;
            }

            @Override
            public void run() {
                // Unwraps to the caller's listener, and this step runs on the main thread.
                outer.listener.onUserLocations(data);
            }
        }

        public static class ErrorRunnable implements Runnable {

            private final MainThreadRealTimeListener outer;
            private final Error error;

            public ErrorRunnable(MainThreadRealTimeListener outer, Error error) {
                this.outer = outer;
                this.error = error;
            }

            @Override
            public void run() {
                outer.listener.onError(error);
            }
        }
    }
}
