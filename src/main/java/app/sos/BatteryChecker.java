/*
 * Reports charging from the last sticky battery broadcast, without keeping a receiver registered.
 */
package app.sos;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Tells whether the device is charging, from the last battery broadcast.
 */
public class BatteryChecker {
    private final Context context;

    public BatteryChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isCharging() {
        // Registering a null receiver only returns the sticky battery intent, or null if there is
        // none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging. A missing intent or status (-1) counts as not
        // charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
