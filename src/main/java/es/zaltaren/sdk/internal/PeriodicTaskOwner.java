package es.zaltaren.sdk.internal;

import android.os.Handler;

/**
 * Work that a PeriodicRunnable runs every period on the handler's thread.
 */
public abstract class PeriodicTaskOwner {
    public final Handler handler;
    public final long period;

    protected PeriodicTaskOwner(Handler handler, long period) {
        this.handler = handler;
        this.period = period;
    }

    public abstract void runPeriodic();
}
