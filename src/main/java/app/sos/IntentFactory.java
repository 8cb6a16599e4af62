package app.sos;

import android.content.Context;
import android.content.Intent;

import es.zaltaren.sos.login.LoginActivity;
import es.zaltaren.sos.settings.SettingsActivity;
import es.zaltaren.sos.ui.RoundsManagerActivity;

/**
 * The intents that open the app's screens; the main screen after login is the rounds manager.
 */
public final class IntentFactory {
    private IntentFactory() {
    }

    public static Intent createLoginIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public static Intent createSettingsIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    public static Intent createMainIntent(Context context) {
        return new Intent(context, RoundsManagerActivity.class);
    }
}
