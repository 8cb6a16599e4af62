/*
 * Checks SDK start-up and configuration. Init yields a positive device ID, a second init keeps it,
 * and it is stored in the SDK's preferences. The dashboard URL setter normalises valid URLs and
 * rejects others. Cache age converts to milliseconds. The invalid-certificate switch swaps the
 * socket factory of the shared HTTP client.
 */
package es.zaltaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import es.zaltaren.sdk.internal.ServiceLocator;
import es.zaltaren.sdk.internal.TrustAllSsl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZaltarenSdkTest {

    @Test
    public void initGivesAStoredDeviceIdAndTheConfigurationKeepsOnlyValidDashboardUrls() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the stored context makes the following init behave as a first start.
        ServiceLocator.applicationContext = null;
        ZaltarenSdk.init(app);

        assertTrue(ZaltarenSdk.isInitialized());
        long id = ZaltarenSdk.getDeviceID();
        assertTrue(id > 0);
        // A second init must reuse the stored ID rather than create another.
        ZaltarenSdk.init(app);
        assertEquals(id, (long) ZaltarenSdk.getDeviceID());
        assertEquals(id, app.getSharedPreferences("zaltaren_sdk", Context.MODE_PRIVATE)
                .getLong("device_id", 0));

        // A valid URL without a trailing slash is stored with one added.
        ZaltarenSdk.configuration().setDashboardURL("http://127.0.0.1:8089");
        // A string without a scheme throws and leaves the previous URL in place.
        assertThrows(IllegalStateException.class,
                () -> ZaltarenSdk.configuration().setDashboardURL("dashboard without scheme"));
        assertEquals("http://127.0.0.1:8089/", ZaltarenSdk.configuration().getDashboardURL());

        ZaltarenSdk.configuration().setCacheMaxAge(1, TimeUnit.DAYS);
        // 1 day is 24 × 60 × 60 × 1000 = 86,400,000 ms.
        assertEquals(86_400_000L, ZaltarenSdk.configuration().getCacheMaxAge());

        ZaltarenSdk.configuration().allowInvalidSSLCertificate(true);
        // Turning the switch on installs the TrustAllSsl factory on the shared client; turning it
        // off replaces that factory again.
        assertSame(TrustAllSsl.socketFactory, ServiceLocator.httpClient.client.sslSocketFactory());
        ZaltarenSdk.configuration().allowInvalidSSLCertificate(false);
        assertNotSame(TrustAllSsl.socketFactory, ServiceLocator.httpClient.client.sslSocketFactory());
    }
}
