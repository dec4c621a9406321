/*
 * Pushes are delivered by starting the messaging service with an intent whose "message" extra
 * holds an XML message. The tests then check three places the message lands: the posted
 * notification, whose id is the Project value; the per-project list kept by SharedPrefClass; and
 * the notification list screen reached from the menu. The first test follows one push all the way
 * from the tray to ticking it read. The others check per-project titles and lists, newest-first
 * order, and that text mentioning a URL stays plain text.
 */
package com.fentalix.Notification.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.FirstScreenActivity;
import com.fentalix.datadesignstudio.NotificationView;
import com.fentalix.datadesignstudio.SurveyTypes;
import com.fentalix.support.AppServer;
import com.fentalix.support.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSavyFirebaseMessagingServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Notifications posted by the service are read back by id from this manager's shadow.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void aPushIsPostedKeptForItsProjectListedAndTickedRead() throws Exception {
        // The Project value 188 becomes both the notification id read on the next line and the key
        // of the kept list checked at the end.
        deliver("<Message><Type>INFO</Type><Project>188</Project><Format>TEXT</Format><Data>Site audit on Monday</Data></Message>");
        Notification posted = shadowOf(notifications).getNotification(188);
        assertEquals("Acme Notify", shadowOf(posted).getContentTitle());
        assertEquals("Site audit on Monday", shadowOf(posted).getContentText());
        // Tapping the notification opens FirstScreenActivity.
        assertEquals(FirstScreenActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        AppServer.start();
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        shadowOf(menu).clickMenuItem(R.id.chk_notification);
        Intent open = shadowOf(menu).getNextStartedActivity();
        // The menu can start other activities before the list screen, so started intents are taken
        // in turn until the NotificationView one comes up.
        while (!open.getComponent().getClassName().equals(NotificationView.class.getName())) {
            open = shadowOf(menu).getNextStartedActivity();
        }
        ListView list = Robolectric.buildActivity(NotificationView.class, open).setup().get().findViewById(R.id.notification_list_view);
        // The list has one item because only this test's single push was stored; the screen reads
        // the same kept list that the service wrote.
        assertEquals(1, list.getCount());
        assertEquals("Site audit on Monday", ((TextView) list.getChildAt(0).findViewById(R.id.header)).getText().toString());
        CheckBox read = list.getChildAt(0).findViewById(R.id.notified);
        read.performClick();
        // Once ticked, the box is disabled, and the read flag is written back to the kept list for
        // project 188.
        assertFalse(read.isEnabled());
        assertTrue(new SharedPrefClass(app).getNotificationBeanArrayList("188").get(0).isReaden());
    }

    @Test
    public void eachProjectHasItsTitleAndListAndTheNewestComesFirst() {
        deliver("<Message><Type>INFO</Type><Project>18</Project><Format>TEXT</Format><Data>First</Data></Message>");
        deliver("<Message><Type>INFO</Type><Project>18</Project><Format>TEXT</Format><Data>Second</Data></Message>");
        assertEquals("Suraksha Alert", shadowOf(shadowOf(notifications).getNotification(18)).getContentTitle());
        SharedPrefClass kept = new SharedPrefClass(app);
        // The later push sits at index 0, so each new message goes to the front of its project's
        // list.
        assertEquals("Second", kept.getNotificationBeanArrayList("18").get(0).getNotificationDescription());
        assertEquals(2, kept.getNotificationBeanArrayList("18").size());
        // Lists are kept per Project key, so project 18's pushes leave the 188 list empty.
        assertTrue(kept.getNotificationBeanArrayList("188").isEmpty());
    }

    @Test
    public void aTextThatMentionsAUrlStaysText() {
        deliver("<Message><Type>INFO</Type><Project>188</Project><Format>TEXT</Format><Data>Form at URL: /forms</Data></Message>");
        Notification posted = shadowOf(notifications).getNotification(188);
        // EXTRA_BIG_TEXT holds the whole message unchanged, so the "URL:" part was not split out
        // or acted on.
        assertEquals("Form at URL: /forms", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
    }

    /** The host's part: a push message reaches the app by starting its messaging service with the data map. */
    private void deliver(String message) {
        Intent push = new Intent(app, AppSavyFirebaseMessagingService.class).putExtra("from", "sender").putExtra("message", message);
        // The notification is checked right after this returns, so the service has posted it by
        // the time startCommand is done.
        Robolectric.buildService(AppSavyFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }
}
