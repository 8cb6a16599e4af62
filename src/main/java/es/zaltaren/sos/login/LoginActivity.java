/*
 * Login screen that collects email and password, shows the device id, and can offer a dashboard
 * URL selector. A LoginPresenterImpl does the session work and reports back through the LoginView
 * methods here, such as showProgress, showMessage, showPaymentRequired and openMainScreen.
 * onCreate picks one of three starts from the deep-link extra: an autostart logout, an autostart
 * login with stored credentials, or a session restore. When remote updates are enabled,
 * openMainScreen first fetches the remote configuration once and may show an update prompt instead
 * of going on. The connection monitor runs only between onStart and onStop.
 */
package es.zaltaren.sos.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.configuration.RemoteConfig;
import es.zaltaren.sdk.utils.Handler;

import java.util.ArrayList;
import java.util.Locale;

import app.sos.AlarmPresenter;
import app.sos.AnalyticsManager;
import app.sos.AppSettings;
import app.sos.EnvironmentDialog;
import app.sos.IntentFactory;
import app.sos.PermissionHelper;
import app.sos.ServiceController;
import app.sos.WifiToggler;

import api.ApiClientFactory;
import api.UserSessionProvider;

import app.monitor.ConnectivityMonitor;
import app.monitor.LocationModeMonitor;
import app.monitor.PowerStateMonitor;

import network.NetworkClient;

import app.positioning.PositioningManager;

import app.dialogs.ContactSalesDialog;

import app.login.LoginPresenter;
import app.login.LoginPresenterImpl;
import app.login.LoginView;

import app.update.ApkUpdateDialog;
import app.update.UpdatePrompt;
import app.update.UpdatePromptProvider;

public class LoginActivity extends AppCompatActivity implements LoginView, UpdatePromptProvider {
    @BindView(R.id.etxt_email)
    EditText etxtEmail;

    @BindView(R.id.etxt_password)
    EditText etxtPasswd;

    @BindView(R.id.btn_login)
    Button btnLogin;

    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;

    @BindView(R.id.txt_connection)
    TextView txtConnection;

    @BindView(R.id.txt_powered)
    TextView txtPowered;

    @BindView(R.id.tv_phone_id)
    protected TextView mTvPhoneId;

    @BindView(R.id.layout_dashboard_url)
    ViewGroup layoutDashboardUrl;

    @BindView(R.id.tv_current_dashboard_url)
    TextView tvCurrentDashboardUrl;

    @BindView(R.id.btn_change_dashboard_url)
    Button btnChangeDashboardUrl;

    /**
     * Started in onStart, if its setting enables it, and stopped in onStop, so it only runs while
     * the screen is visible.
     */
    private ServiceController connectionMonitor = new ServiceController();

    private LoginPresenter presenter;

    private AppSettings settings;

    /**
     * Null until showPaymentRequired first runs, which is why dismissLicenseDialog checks it.
     */
    private Dialog licenseDialog;

    /** The configuration that the update check read; the update dialog takes its values. */
    private RemoteConfig remoteConfig;

    /**
     * Set once the remote-config fetch has either succeeded or failed. The second openMainScreen
     * call then starts the main screen instead of fetching again, which prevents an endless fetch
     * loop.
     */
    private boolean updateChecked;

    /**
     * The license check here consists only of asking for the overlay permission.
     */
    private void initLicenseCheck(){
        PermissionHelper.requestOverlayPermission(this);
    }

    /**
     * Does nothing unless the settings enable the selector. It is called from every onStart, so
     * the label shows the SDK's current URL, or a prompt when no URL is stored, each time the
     * screen returns.
     */
    private void showDashboardUrlOption(AppSettings appSettings, Context context){
        if(appSettings.hasDashboardSelector()){
            layoutDashboardUrl.setVisibility(View.VISIBLE);
            btnChangeDashboardUrl.setVisibility(View.VISIBLE);

            if(hasDashboardUrl()){
                tvCurrentDashboardUrl.setText(ZaltarenSdk.configuration().getDashboardURL());
            }else{
                tvCurrentDashboardUrl.setText(R.string.select_dashboard);
            }

            ArrayList dashboardOptions = appSettings.getDashboardOptions();
            // The custom environment entry is added after the options read from the settings, so
            // the dialog lists it last.
            dashboardOptions.add(EnvironmentDialog.CUSTOM_ENVIRONMENT);

            btnChangeDashboardUrl.setOnClickListener(view -> {
                openDashboardSelector(dashboardOptions, appSettings, context, view);
            });
        }
    }

    private void dismissLicenseDialog(){
        if (licenseDialog!=null){
            licenseDialog.dismiss();
        }
    }

    /**
     * A fresh AppSettings is read each time, so a URL saved from the dialog is seen at once. An
     * empty string counts as no dashboard chosen, and login is then refused.
     */
    private boolean hasDashboardUrl(){
        return !new AppSettings(this).getDashboardUrl().isEmpty();
    }

    /**
     * An empty URL only shows a toast. The SDK is updated first, so if it throws
     * IllegalStateException, neither the stored URL nor the label changes and the exception
     * message is shown instead.
     */
    private void saveDashboardUrl(Context context, AppSettings appSettings, String url){
        if(url.isEmpty()){
            Toast.makeText(context, context.getResources().getText(R.string.error_dashboard_url_empty), Toast.LENGTH_LONG).show();
        }else{
            try {
                ZaltarenSdk.configuration().setDashboardURL(url);
                appSettings.setDashboardUrl(url);
                tvCurrentDashboardUrl.setText(url);
            } catch (IllegalStateException e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The dialog opens with the stored URL as the current choice and hands the picked URL to
     * saveDashboardUrl. If there are no options, the exception is only printed and nothing appears
     * on screen.
     */
    private void openDashboardSelector(ArrayList dashboardOptions, AppSettings appSettings, Context context, View view){
         try {
            EnvironmentDialog environmentDialog = new EnvironmentDialog(
                this,
                dashboardOptions,
                appSettings.getDashboardUrl(),
                (url) -> saveDashboardUrl(context, appSettings, url)
            );
            environmentDialog.open();
        }catch (EnvironmentDialog.NoOptionsException e){
            e.printStackTrace();
        }
    }

    public static void launch(Context context) {
        Intent intent = IntentFactory.createLoginIntent(context);
        context.startActivity(intent);
    }

    @Override
    public void setEmail(String email) {
        etxtEmail.setText(email);
    }

    /**
     * Run from onCreate only when remote updates are enabled. It asks for storage permission and
     * stops any alarm through AlarmPresenter.
     */
    public void startSession() {
        PermissionHelper.requestStoragePermission(this);
        new AlarmPresenter(this).stop();
    }

    @Override
    public void hideLoading() {
        pbLoading.setVisibility(View.GONE);
    }

    /**
     * Only the soft keyboard is hidden here, using the login button's window token; the progress
     * bar is left as it is.
     */
    @Override
    public void hideProgress() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(btnLogin.getWindowToken(), 0);
    }

    @Override
    public String getPassword() {
        return etxtPasswd.getText()
                .toString();
    }

    @Override
    public String getEmail() {
        return etxtEmail.getText()
                .toString();
    }

    /**
     * Unlike openMainScreen, this passes an empty bundle under the "es.zaltaren.sos.Key_bundle" extra
     * and keeps the default transition.
     */
    @Override
    public void close() {
        Intent intent = IntentFactory.createMainIntent(this);
        Bundle bundle = new Bundle();
        intent.putExtra("es.zaltaren.sos.Key_bundle", bundle);
        startActivity(intent);
        // Finishing removes the login screen from the back stack behind the main screen.
        finish();
    }

    @Override
    public void showLoginScreen() {
        finish();
    }

    @Override
    public void showProgress() {
        pbLoading.setVisibility(View.VISIBLE);
        txtConnection.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        txtConnection.setText(message);
    }

    /**
     * When remote updates are enabled and no check has run, control goes to checkForUpdate and
     * returns. Each callback there sets updateChecked and calls this method again. For example, if
     * the fetch fails, updateChecked becomes true and the second call starts the main screen with
     * no transition animation.
     */
    @Override
    public void openMainScreen() {
        if (settings.isFirebaseUpdateEnabled() && !updateChecked) {
            checkForUpdate();
            return;
        }
        Intent intent = IntentFactory.createMainIntent(this);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * The dashboard's configuration asks this version to update by giving the message under
     * "force_update_message"; without one, or without an answer, the main screen opens.
     */
    private void checkForUpdate() {
        // Both callbacks do their work inside runOnUiThread, so the field changes, dialogs and the
        // activity start happen on the main thread.
        ZaltarenSdk.communicationManager().fetchRemoteConfig(new Handler<RemoteConfig>() {
            @Override
            public void onSuccess(RemoteConfig config) {
                runOnUiThread(() -> {
                    // Stored before getUpdatePrompt runs, because ApkUpdateDialog receives the
                    // configuration when it is built.
                    remoteConfig = config;
                    updateChecked = true;
                    UpdatePrompt prompt = getUpdatePrompt();
                    // A null prompt, meaning updates are not delivered as an APK, or an empty
                    // message both lead on to the main screen. Otherwise the prompt's isForced
                    // choice picks the forced or optional dialog.
                    if (prompt == null || config.getString("force_update_message").isEmpty()) {
                        openMainScreen();
                    } else if (prompt.isForced()) {
                        prompt.showForceUpdate();
                    } else {
                        prompt.showOptionalUpdate();
                    }
                });
            }

            @Override
            public void onFailure(Error error) {
                runOnUiThread(() -> {
                    updateChecked = true;
                    openMainScreen();
                });
            }
        });
    }

    @Override
    public UpdatePrompt getUpdatePrompt() {
        // A new dialog is built on each call. remoteConfig is still null if this runs before any
        // fetch has succeeded.
        return settings.updatesWithApk() ? new ApkUpdateDialog(this, remoteConfig) : null;
    }

    /**
     * Bound by ButterKnife to the login button. Login needs a stored dashboard URL before the
     * presenter reads the form.
     */
    @OnClick(R.id.btn_login)
    public void login() {
        if(hasDashboardUrl()){
            presenter.loginFromForm(this);
        }else{
            Toast.makeText(this, getResources().getText(R.string.select_dashboard), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showPaymentRequired() {
        // Kept in licenseDialog so that onCancel can dismiss it. Confirm and the link each pass a
        // different subject and text pair of strings to presenter.saveCredentials.
        licenseDialog = ContactSalesDialog.create(this, new ContactSalesDialog.ContactSalesCallback() {
            @Override
            public void onConfirm() {
                presenter.saveCredentials(LoginActivity.this, getResources().getString(R.string.zaltaren_license_expired_upgrade_enterprise), getResources().getString(R.string.zaltaren_upgrade_license_to_enterprise_text));
            }

            @Override
            public void onLinkClick() {
                presenter.saveCredentials(LoginActivity.this, getResources().getString(R.string.zaltaren_license_expired_email_title_contact), getResources().getString(R.string.zaltaren_request_license_extension_text));
            }

            @Override
            public void onCancel() {
                dismissLicenseDialog();
            }
        });
        licenseDialog.show();
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this screen never
        // returns to an earlier one or closes itself.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before any view field is touched, including the phone id label set just below.
        ButterKnife.bind(this);

        settings = new AppSettings(this);

        // Html.fromHtml renders the device id in bold after the localized title. Unlike the bundle
        // below, this line calls getDeviceID without checking whether the SDK is initialized.
        mTvPhoneId.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s: <b>%d</b>", getString(R.string.title_phone_id), ZaltarenSdk.getDeviceID())));
        LoginView view = this;
        presenter = new LoginPresenterImpl(view, settings, new NetworkClient(),
                PositioningManager.getInstance(), WifiToggler.getInstance(), ApiClientFactory.getInstance(),
                PowerStateMonitor.getInstance(), LocationModeMonitor.getInstance(),
                ConnectivityMonitor.getInstance(), new UserSessionProvider(settings));
        // Analytics events carry device_id only when the SDK is initialized; otherwise they are
        // logged with an empty bundle.
        Bundle bundle = new Bundle();
        if (ZaltarenSdk.isInitialized()) {
            bundle.putLong("device_id", ZaltarenSdk.getDeviceID());
        }

        // When the extra is present, true means an autostart logout and false an autostart login.
        // When it is absent, the presenter restores any existing session.
        if (getIntent().hasExtra("PmrMainActivity.DEEPLINK_EXTRA")) {
            if (getIntent().getBooleanExtra("PmrMainActivity.DEEPLINK_EXTRA", false)) {
                AnalyticsManager.getInstance()
                        .logEventWithParams("autostart_logout", bundle);
                presenter.logout();
            } else {
                AnalyticsManager.getInstance()
                        .logEventWithParams("autostart_login", bundle);
                // After an autostop's logout, the account kept for autostart signs in.
                if (!new UserSessionProvider(settings).hasCredentials()) {
                    // The autostart credentials are copied in only when none are stored, so an
                    // existing account is not overwritten.
                    settings.restoreGeofenceAutostartCredentials();
                }
                presenter.loginWithStoredCredentials(this);
            }
        } else {
            presenter.restoreSession(this);
        }

        if (settings.hidesLicenseText()) {
            txtPowered.setText("");
        }

        if(settings.isFirebaseUpdateEnabled()) {
            this.startSession();
        }

        initLicenseCheck();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, after the start path onCreate has already
        // chosen. The dashboard option and the monitor are refreshed here for the same reason.
        presenter.autoLogin(this);
        showDashboardUrlOption(settings, this);
        connectionMonitor.startIfEnabled(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        connectionMonitor.stop();
    }
}
