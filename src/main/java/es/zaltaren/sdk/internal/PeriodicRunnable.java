/*
 * Runs owner.runPeriodic on owner.handler every owner.period, scheduling the next run before the
 * current one so the interval counts from each start.
 */
package es.zaltaren.sdk.internal;

/**
 * Periodically call `runPeriodic` in the given owner.
 */
public class PeriodicRunnable implements Runnable {

    public final PeriodicTaskOwner owner;

    public PeriodicRunnable(PeriodicTaskOwner owner) {
        this.owner = owner;
    }

    @Override public void run() {
        owner.handler.postDelayed(this, owner.period);
        owner.runPeriodic();
    }
}
