package es.zaltaren.sos.pmr;

import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.v1.ZaltarenEvent;

/**
 * The main screen, as the positioning presenter drives it.
 */
public interface PositioningView {
    void onFallAlarm();

    void showAlarmButton();

    void hideAlarmButton();

    void showAlarmSending();

    void showToast(int message);

    void showLocation(String location);

    void showStatus(String status);

    void showStatusError(String status);

    void showMessage(String message);

    void reloadDashboard();

    void onLogoutDone();

    /** Ends the session from the menu: the screen's own logout, which ends in logoutAndClean. */
    void logout();

    void showDashboardDialog();

    /** Asks for the PIN (none when null) before the menu action runs. */
    void showOptions(int menuItemId, String pin);

    void openConfigurationScreen();

    void showGeofence(Geofence geofence);

    void showBuildingAndFloor(String building, String floor);

    void showEvent(ZaltarenEvent event);

    void showTimeSettingsWarning();

    void showMissingPermission();

    void showLocationError();
}
