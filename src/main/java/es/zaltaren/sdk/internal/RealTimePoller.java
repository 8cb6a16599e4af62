/*
 * Repeats the state's current request and reschedules itself every pollTime milliseconds until the
 * handler's callbacks are removed.
 */
package es.zaltaren.sdk.internal;

public class RealTimePoller implements Runnable {

    public final RealTimeState state;

    public RealTimePoller(RealTimeState state) {
        this.state = state;
    }

    @Override
    public void run() {
        state.executor.execute(state.context, state.request);
        // Schedule the next poll
        state.handler.postDelayed(this, state.pollTime);
    }
}
