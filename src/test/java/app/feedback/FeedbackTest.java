/*
 * Checks two helpers. SyncNotificationHelper creates a channel, builds the foreground notification
 * on it and can delete the channel. MailSenderKt.sendSupportEmail starts an e-mail activity only
 * when the package manager resolves a mailto SENDTO intent. The second test first runs with no
 * matching activity, then registers one with the right filter and sends again.
 */
package app.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync notification and the support e-mail. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void theSyncNotificationHasItsQuietChannelAndText() {
        Application app = RuntimeEnvironment.getApplication();
        SyncNotificationHelper helper = new SyncNotificationHelper(app);
        assertTrue(helper.createChannel());
        Notification notification = helper.buildForegroundNotification();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The channel is looked up through the notification's own channel id, so the test needn't
        // know the id.
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                manager.getNotificationChannel(notification.getChannelId()).getImportance());
        assertEquals("Rounds", notification.extras.getString(Notification.EXTRA_TITLE));
        helper.deleteChannel();
        // After deleteChannel the manager finds no channel under that id.
        assertNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void theSupportEmailGoesToAnEmailAppOnlyWhenThereIsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MailSenderKt.sendSupportEmail(activity, "Help", "Text");
        // With nothing able to handle mailto, no activity is started and the call returns
        // normally.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        // The component only resolves once it also has a filter for SENDTO, the DEFAULT category
        // and the mailto scheme, so both steps are needed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        MailSenderKt.sendSupportEmail(activity, "Help", "Text");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The support address arrives as a one-element EXTRA_EMAIL array, next to the subject
        // passed in.
        assertArrayEquals(new String[] {"support@shop.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Help", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
