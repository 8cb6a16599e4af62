/*
 * Validates the form, then runs at most one LoginTask at a time, guarded by loggingIn. Every
 * outcome of the task's callback clears that flag before updating the view. Success fills
 * BuildingRegistry and opens the main screen. The stored account comes from UserSessionProvider,
 * and autoLogin skips signing in when CurrentSession already holds a user. logout stops
 * positioning, Wi-Fi toggling and the three monitors, logs out of the SDK, and only then drops the
 * credentials and the session.
 */
package app.login;

import android.app.Activity;
import android.content.Context;

import api.ApiClientFactory;
import api.UserSessionProvider;

import app.feedback.MailSenderKt;
import app.monitor.ConnectivityMonitor;
import app.monitor.LocationModeMonitor;
import app.monitor.PowerStateMonitor;
import app.positioning.PositioningManager;
import app.sos.AppSettings;
import app.sos.WifiToggler;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sos.pmr.BuildingRegistry;

import java.util.List;

import login.LoginFlow;
import login.LoginTask;
import network.NetworkClient;
import session.CurrentSession;

/**
 * Signs the user in from the form or with the stored account, fills the building registry and
 * opens the main screen; logout stops what a session runs and forgets the account.
 */
public class LoginPresenterImpl implements LoginPresenter {
    private final LoginView view;
    private final AppSettings settings;
    private final NetworkClient networkClient;
    /**
     * May be null; logout checks for that before using it.
     */
    private final PositioningManager positioningManager;
    private final WifiToggler wifiToggler;
    private final ApiClientFactory apiClientFactory;
    private final PowerStateMonitor powerStateMonitor;
    private final LocationModeMonitor locationModeMonitor;
    private final ConnectivityMonitor connectivityMonitor;
    private final UserSessionProvider sessionProvider;

    /** True while a sign-in is under way, so that a second one is not started. */
    private boolean loggingIn;

    public LoginPresenterImpl(LoginView view, AppSettings settings, NetworkClient networkClient,
                              PositioningManager positioningManager, WifiToggler wifiToggler,
                              ApiClientFactory apiClientFactory, PowerStateMonitor powerStateMonitor,
                              LocationModeMonitor locationModeMonitor, ConnectivityMonitor connectivityMonitor,
                              UserSessionProvider sessionProvider) {
        this.view = view;
        this.settings = settings;
        this.networkClient = networkClient;
        this.positioningManager = positioningManager;
        this.wifiToggler = wifiToggler;
        this.apiClientFactory = apiClientFactory;
        this.powerStateMonitor = powerStateMonitor;
        this.locationModeMonitor = locationModeMonitor;
        this.connectivityMonitor = connectivityMonitor;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public void loginFromForm(Activity activity) {
        // Only the email is trimmed. The password is used exactly as typed, so a password of just
        // spaces counts as not empty.
        String email = view.getEmail().trim();
        String password = view.getPassword();
        if (email.isEmpty() || password.isEmpty()) {
            view.showErrorMessage(activity.getString(R.string.error_empty_credentials));
            return;
        }
        login(activity, email, password);
    }

    private void login(Activity activity, String email, String password) {
        // A second request while one is pending returns silently, with no message shown.
        if (loggingIn) {
            return;
        }
        // Connectivity is checked before the flag is set, so an attempt made while offline can
        // simply be retried.
        if (!networkClient.isConnected(activity)) {
            view.showErrorMessage(activity.getString(R.string.error_no_connection));
            return;
        }
        loggingIn = true;
        view.hideProgress();
        view.showProgress();
        view.showMessage(activity.getString(R.string.connecting));
        // A new LoginTask for each attempt, sharing the app-wide session, auth service and
        // settings.
        new LoginTask(CurrentSession.instance(), apiClientFactory.authService(), settings, email, password)
                .login(new LoginFlow.Callback() {
                    @Override
                    public void onLoggedIn(String organizationId, List<Building> buildings) {
                        loggingIn = false;
                        // The registry is filled before the main screen opens, so that screen
                        // finds the buildings already in place.
                        BuildingRegistry.getInstance().setBuildings(buildings);
                        view.hideLoading();
                        view.openMainScreen();
                    }

                    @Override
                    public void onNoPermission() {
                        // Goes through onError, so the flag and the view are reset the same way as
                        // for any other failure.
                        onError(activity.getString(R.string.user_has_not_permission_to_login));
                    }

                    @Override
                    public void onError(String message) {
                        loggingIn = false;
                        view.hideLoading();
                        // Clears the "connecting" text left by login.
                        view.showMessage("");
                        view.showErrorMessage(message);
                    }

                    @Override
                    public void onPaymentRequired() {
                        loggingIn = false;
                        view.hideLoading();
                        view.showMessage("");
                        // The payment case gets its own view call instead of an error message.
                        view.showPaymentRequired();
                    }
                });
    }

    @Override
    public void saveCredentials(Context context, String subject, String body) {
        // Nothing is stored here: the subject and body go to the support email sender.
        MailSenderKt.sendSupportEmail(context, subject, body);
    }

    @Override
    public void logout() {
        // Stopped only when a positioning manager exists and is running.
        if (positioningManager != null && positioningManager.isRunning()) {
            positioningManager.stop();
        }
        wifiToggler.stop();
        powerStateMonitor.unregister();
        locationModeMonitor.unregister();
        connectivityMonitor.unregister();
        // The null argument means the SDK's logout result is not waited for.
        ZaltarenSdk.communicationManager().logout(null);
        // The stored credentials and the in-memory session are dropped last, after everything that
        // ran under them has stopped.
        settings.removeCredentials();
        CurrentSession.instance().clear();
    }

    @Override
    public void loginWithStoredCredentials(Activity activity) {
        // Both stored email and password must be non-empty; otherwise nothing happens and no
        // message is shown.
        if (sessionProvider.hasCredentials()) {
            view.setEmail(sessionProvider.getEmail());
            login(activity, sessionProvider.getEmail(), sessionProvider.getPassword());
        }
    }

    @Override
    public void restoreSession(Activity activity) {
        // Only the email is put back in the form; the stored password is never shown.
        if (!sessionProvider.getEmail().isEmpty()) {
            view.setEmail(sessionProvider.getEmail());
        }
    }

    /** A running session goes straight to the main screen; a stored account signs in again. */
    @Override
    public void autoLogin(Activity activity) {
        // A non-empty user id means a session is already running in this process.
        if (!CurrentSession.instance().getUserId().isEmpty()) {
            view.openMainScreen();
        } else {
            loginWithStoredCredentials(activity);
        }
    }
}
