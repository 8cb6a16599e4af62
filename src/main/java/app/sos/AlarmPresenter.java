package app.sos;

import android.content.Context;

import alarm.AlarmCleaner;
import alarm.AlarmNotifier;

/**
 * The alarm shown in the app: stopping it forgets the stored alarm and removes its notification.
 */
public class AlarmPresenter {
    private final Context context;

    public AlarmPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void stop() {
        new AlarmCleaner(new AppSettings(context)).clear();
        AlarmNotifier.cancel(context);
    }
}
