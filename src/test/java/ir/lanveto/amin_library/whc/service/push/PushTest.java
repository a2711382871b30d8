/*
 * Tests push handling under Robolectric. Firebase messages are fed to freshly created
 * MyFirebaseMessagingService instances. Posted notifications are read through
 * ShadowNotificationManager, and WorkManager jobs are counted by MyWorker's class-name tag. The
 * data comes from a test Parse server that is queried both through the SDK and over raw REST.
 * Tests also cover stored pushes shown by ParseNotificationHandler and the deduplication of the
 * message list built by ParseHandler.getMessages.
 */
package ir.lanveto.amin_library.whc.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;

import ir.lanveto.amin_library.Host;
import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.app.ShowBookActivity;
import ir.lanveto.amin_library.whc.app.ShowMessageActivity;
import ir.lanveto.amin_library.whc.service.push.model.ParseMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    /**
     * Taken from the application that Host.setUp returns in each test.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = Host.setUp();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushShowsANotificationWhoseTapOpensTheLatestMessage() throws Exception {
        ParseMessage message = null;
        for (String title : new String[] {"Lesson sources are ready", "New audio course"}) {
            // The message is fetched from the server by its title, so the push payload carries a
            // real objectId and real fields.
            message = ParseQuery.getQuery(ParseMessage.class).whereEqualTo("title", title).getFirst();
            JSONObject data = new JSONObject().put("objectId", message.getObjectId()).put("title", message.getTitle())
                    .put("lead", message.getLead()).put("body", message.getBody()).put("image", message.getPicture().getUrl())
                    .put("viewCount", message.getViewCount()).put("date", message.getDate());
            // The JSON is sent as one string under the "data" key, as a Firebase message would
            // carry it.
            receive(new RemoteMessage.Builder("app@fcm").addData("data", data.toString()).build());
        }

        // After two pushes, the notification under id 0 has the second push's title, so the later
        // push is what stands under that id.
        Notification notification = notifications.getNotification(0);
        assertEquals("New audio course", shadowOf(notification).getContentTitle().toString());
        assertEquals(message.getLead(), shadowOf(notification).getContentText().toString());
        // One worker job per received push.
        assertEquals(2, WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get().size());

        // The PendingIntent's saved intent is what a tap would start, so building
        // ShowMessageActivity from it acts out the tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ShowMessageActivity screen = Robolectric.buildActivity(ShowMessageActivity.class, tap).setup().get();
        TextView body = screen.findViewById(R.id.txtBody);
        // The body is filled in asynchronously, so the test waits for text before it checks the
        // title.
        Host.await(() -> body.length() > 0);
        assertEquals("New audio course", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void pushWithoutAMessageShowsNothingButStillRunsTheWorker() throws Exception {
        // The first push has data but no objectId, and the second has no "data" key at all.
        // Neither posts a notification, but each still queues a worker, which makes two.
        receive(new RemoteMessage.Builder("app@fcm").addData("data", "{\"title\":\"no id\"}").build());
        receive(new RemoteMessage.Builder("app@fcm").addData("other", "1").build());

        assertEquals(0, notifications.size());
        assertEquals(2, WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get().size());
    }

    @Test
    public void newTokenIsSavedOnTheServersInstallation() throws Exception {
        // nanoTime makes the token unique, so the server query cannot match an installation left
        // by an earlier run.
        String token = "token-" + System.nanoTime();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(token);

        // The where clause is a JSON filter, URL-encoded for the Parse REST query string.
        String where = URLEncoder.encode("{\"deviceToken\":\"" + token + "\"}", "UTF-8");
        // The token is saved asynchronously, so the server is polled until it is there. Only then
        // is the installation id compared with the device's current installation.
        Host.await(() -> serverGet("/installations?where=" + where).contains(token));
        assertTrue(serverGet("/installations?where=" + where)
                .contains("\"installationId\":\"" + ParseInstallation.getCurrentInstallation().getInstallationId() + "\""));
    }

    /**
     * Nothing in the app registers a schedule event or stores a push (Scheduler has no event,
     * addNewPush no caller), so the chain is followed from the stored pushes on: the alarm's
     * ShowActivePushes work, the notification, and its tap.
     */
    @Test
    public void storedPushShowsAsANotificationWhoseTapOpensItsLinkAndRemovesIt() throws Exception {
        // The alarm fires before any push is stored, so after the looper runs no notification may
        // exist.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("schedule_id", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        ActivePushes.getInstance().addNewPush(new Gson().fromJson(
                "{type: 'Message', title: 'New book', body: 'Stories of the Prophets', uri: 'book://1/1'}", PushData.class));
        // Called directly, the same way the alarm's work would call it, so that the stored push is
        // turned into a notification.
        ParseNotificationHandler.handleActivePushes();

        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New book", shadowOf(notification).getContentTitle().toString());
        // send() fires the notification's PendingIntent, and idling the main looper lets the
        // started activity and the removal of the push happen.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The cast picks the PushType overload, and a count of 0 shows that the tapped push was
        // removed.
        assertEquals(0, ActivePushes.getInstance().getActivePushes((PushType) null).size());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowBookActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1L, opened.getLongExtra(Constant.ARTICLE_ID, 0));
    }

    @Test
    public void messagesAskedForTwiceAreListedOnce() throws Exception {
        // The returned list is filled asynchronously, so the test keeps this reference and waits
        // for it to fill.
        List<ParseMessage> messages = ParseHandler.getMessages(app);
        Host.await(() -> !messages.isEmpty());
        int count = messages.size();
        ParseMessage first = messages.get(0);
        // The second call's return value is ignored. The test waits until the same list changes in
        // size or in its first element, and then checks that no objectId appears twice.
        ParseHandler.getMessages(app);
        Host.await(() -> messages.size() != count || messages.get(0) != first);

        Set<String> ids = new HashSet<>();
        messages.forEach(message -> ids.add(message.getObjectId()));
        assertEquals(ids.size(), messages.size());
    }

    private static void receive(RemoteMessage message) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    /** The Parse server's REST API with the master key, which may read installations. */
    private static String serverGet(String path) {
        try {
            // The server's base address comes from the parse.url system property.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("parse.url") + path).openConnection();
            connection.setRequestProperty("X-Parse-Application-Id", "amin_library");
            connection.setRequestProperty("X-Parse-Master-Key", "master_key");
            // getInputStream throws IOException on an error status, so a failed request becomes
            // the AssertionError below and fails the test.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
