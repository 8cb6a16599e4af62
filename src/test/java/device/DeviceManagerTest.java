/*
 * Points a DeviceManager at a dashboard that has just been stopped, so fetching the device during
 * unassign fails. The test checks that the callback then reports an error rather than success.
 */
package device;

import static org.junit.Assert.assertTrue;

import dashboard.DashboardServer;
import es.zaltaren.sdk.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device's record on the dashboard, as the assignment tab and the logout change it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Test
    public void anUnassignWhoseDeviceCantBeFetchedIsAnError() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        // Stopping right after starting leaves a URL with nothing listening on it.
        dashboard.stop();
        List<String> heard = new ArrayList<>();
        new DeviceManager(dashboard.url(), "2").unassign(new CompletionCallback() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onError(String error) {
                heard.add("error: " + error);
            }
        });
        // The callback comes from another thread; the poll waits at most 500 × 10 ms, about 5 s.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(heard.get(0).startsWith("error: Unassign error"));
    }
}
