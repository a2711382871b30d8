package ir.lanveto.amin_library.whc.service.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.parse.fcm.ParseFCM;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.app.ShowMessageActivity;
import ir.lanveto.amin_library.whc.service.push.model.Message;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Check if message contains a data payload.
            if (remoteMessage.getData().containsKey("data")) {
                String stringData = remoteMessage.getData().get("data");
                if (stringData != null) {
                    JSONObject jsonObject = new JSONObject(stringData);
                    Message message = new Message();
                    message.setObjectId(jsonObject.getString("objectId"));
                    message.setTitle(jsonObject.getString("title"));
                    message.setLead(jsonObject.getString("lead"));
                    message.setBody(jsonObject.getString("body"));
                    message.setImage(jsonObject.getString("image"));
                    message.setViewCount(jsonObject.getLong("viewCount"));
                    message.setDate(jsonObject.getString("date"));
                    sendNotification(message);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs for any non-empty data payload, even when parsing above failed.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleJob();
        }
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    /**
     * Schedule async work using WorkManager.
     */
    private void scheduleJob() {
        // Enqueues one MyWorker run per data message.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    /**
     * Logs that a short task has been handled directly.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Registers the new FCM token with Parse.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        ParseFCM.register(token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message FCM message received.
     */
    private void sendNotification(Message message) {
        Intent intent = new Intent(this, ShowMessageActivity.class);
        // ShowMessageActivity loads the message by the objectId in the "message_object_id" extra.
        intent.putExtra("message_object_id", message.getObjectId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. FLAG_UPDATE_CURRENT
        // puts this message's objectId into the PendingIntent that an earlier push left unsent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(message.getTitle())
                        .setContentText(message.getLead())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    MyApplication.getContext().getResources().getString(R.string.default_notification_channel_id),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new notification replaces the one shown before it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
