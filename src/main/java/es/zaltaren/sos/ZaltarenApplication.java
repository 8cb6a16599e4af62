/*
 * Sets up the app process: it initializes the SDK, registers providers and handlers, applies
 * stored settings to the SDK configuration, and starts positioning, WiFi, alarm and monitoring
 * components. ZaltarenSdk.init runs first, before the later calls to ZaltarenSdk.configuration().
 * The instance also holds the current alarm listener and capacity screen, which other components
 * set and read. onCreate ends by moving a legacy tap sensitivity value to its current setting.
 */
package es.zaltaren.sos;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.ZaltarenSdk;

import java.util.concurrent.TimeUnit;

import androidx.core.util.Consumer;

import alarm.Alarm;
import alarm.AlarmListener;
import alarm.AlarmSetup;
import app.capacity.CapacityMonitor;
import base.BaseApplication;
import callbacks.AppHandler;
import app.sos.AnalyticsManager;
import app.sos.AppSettings;
import app.sos.ServiceLauncher;
import app.sos.WifiToggler;
import config.AppConfigurator;
import handlers.HandlerRegistry;
import app.monitor.ConnectivityMonitor;
import app.monitor.LocationModeMonitor;
import app.monitor.PowerStateMonitor;
import app.positioning.PositioningManager;
import providers.AppProvider;
import providers.ConfigProvider;
import registry.ProviderRegistry;
import startup.StartupTasks;

public class ZaltarenApplication extends BaseApplication {

    /**
     * While null, notifyListener drops alarms.
     */
    private AlarmListener listener = null;

    /** The main screen while it is in front, which shows the crowd-control levels reached. */
    private Consumer<CapacityMonitor.Level> capacityScreen = null;

    /**
     * Parses the legacy text value into the integer setting and then removes it, so the move
     * happens only once. A non-numeric legacy value throws NumberFormatException during startup.
     */
    private void applyStoredPreference() {
        AppSettings appPreferences = new AppSettings(this);
        String legacyTapSensibility = appPreferences.getLegacyTapSensibility();
        if (legacyTapSensibility != null) {
            appPreferences.setTapSensibility(Integer.parseInt(legacyTapSensibility));
            appPreferences.removeTapSensibility();
        }
    }

    public void notifyListener(Alarm alarm) {
        if (listener != null) {
            listener.onAlarm(alarm);
        }
    }

    public void setListener(AlarmListener listener) {
        this.listener = listener;
    }

    public Consumer<CapacityMonitor.Level> getCapacityScreen() {
        return capacityScreen;
    }

    public void setCapacityScreen(Consumer<CapacityMonitor.Level> capacityScreen) {
        this.capacityScreen = capacityScreen;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZaltarenSdk.init(this);

        AnalyticsManager.init(this);
        ProviderRegistry.setAppProvider(new AppProvider(this));
        ProviderRegistry.setConfigProvider(new ConfigProvider(this));
        HandlerRegistry.setHandler(new AppHandler(this));

        AppSettings appPreferences = new AppSettings(this);
        ZaltarenSdk.configuration().allowInvalidSSLCertificate(appPreferences.allowsInvalidSsl());
        // Cached data is kept for at most one day.
        ZaltarenSdk.configuration().setCacheMaxAge(1, TimeUnit.DAYS);

        // An empty or missing dashboard URL leaves the SDK default in place.
        if (appPreferences.getDashboardUrl() != null && !appPreferences.getDashboardUrl().isEmpty()) {
            ZaltarenSdk.configuration().setDashboardURL(appPreferences.getDashboardUrl());
        }

        AppConfigurator.configure(appPreferences, getString(R.string.app_name));

        StartupTasks.run();

        PositioningManager.init(this);
        WifiToggler.init(this);
        AlarmSetup.init(this, appPreferences, new ServiceLauncher());
        PowerStateMonitor.init(this);
        LocationModeMonitor.init(this);
        ConnectivityMonitor.init(this);

        applyStoredPreference();
    }
}
