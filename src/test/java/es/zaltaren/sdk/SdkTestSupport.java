package es.zaltaren.sdk;

import dashboard.DashboardServer;

import es.zaltaren.sdk.internal.ServiceLocator;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;

/** The tests' start of the SDK: fresh, with remote configuration off, signed in to a dashboard stand-in. */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /** Starts a stand-in with the seed file and points a new SDK at it as the seed's guard. */
    public static DashboardServer startSignedIn() throws Exception {
        return startSignedIn(Paths.get("stubs/dashboard/seed.json"));
    }

    /** The same with another seed file. */
    public static DashboardServer startSignedIn(Path seed) throws Exception {
        DashboardServer dashboard = new DashboardServer(seed, 0);
        dashboard.start();
        ServiceLocator.applicationContext = null;
        ZaltarenSdk.init(RuntimeEnvironment.getApplication());
        ZaltarenSdk.configuration().setDashboardURL(dashboard.url());
        ZaltarenSdk.configuration().setUserCredentials("guard@demo.example", "patrol-1");
        ZaltarenSdk.configuration().setUseRemoteConfig(false);
        return dashboard;
    }
}
