/*
 * Gathers every stored push from ActivePushes into a single summary notification under a fixed id,
 * so each call replaces the one shown before instead of adding another. The ids of all gathered
 * pushes travel in the click intent, so NotificationClickReceiver can remove exactly the pushes
 * that were shown. The notification's text and link depend on how many pushes there are.
 */
package ir.lanveto.amin_library.whc.service.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stored pushes (ActivePushes) as one notification. Its click goes to
 * NotificationClickReceiver, which removes them and opens the push's link.
 */
public class ParseNotificationHandler {
    /**
     * A fixed id makes notify replace the earlier summary rather than stack a new one.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * One push shows its own title, body and link; several show their titles under the app name
     * and open the app.
     */
    public static void handleActivePushes() {
        Context context = MyApplication.getContext();
        // The cast picks the overload taking a PushType; what a null type selects is decided by
        // ActivePushes.
        List<PushData> pushes = ActivePushes.getInstance().getActivePushes((PushType) null);
        // With nothing stored nothing is posted, and a notification already showing is left as it
        // is.
        if (pushes.isEmpty()) {
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        for (PushData push : pushes) {
            ids.add(push.getId());
            inboxStyle.addLine(push.getTitle());
        }
        // The first push gives the single push's content, or the collapsed text line when there
        // are several.
        PushData push = pushes.get(0);

        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putIntegerArrayListExtra(NotificationClickReceiver.ActivePushIds, ids);
        String channelId = context.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setNumber(pushes.size());
        // Only this branch puts a URI extra, so a click on a multi-push notification carries ids
        // but no link.
        if (pushes.size() == 1) {
            intent.putExtra(NotificationClickReceiver.URI, push.getUri());
            builder.setContentTitle(push.getTitle())
                    .setContentText(push.getBody());
        } else {
            builder.setContentTitle(context.getString(R.string.app_name))
                    .setContentText(push.getTitle())
                    .setStyle(inboxStyle);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a click always carries the latest id list.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating a channel that already exists does not add a
        // second one, so running this on every call does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
