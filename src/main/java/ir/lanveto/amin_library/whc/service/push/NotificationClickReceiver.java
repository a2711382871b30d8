/*
 * Handles a notification click: it deletes the listed active pushes from storage, then opens the
 * screen that ValidUris picks for the scheme of the URI extra. Both extra keys are public
 * constants, so the code that builds the notification's intent must use the same names.
 */
package ir.lanveto.amin_library.whc.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.lanveto.amin_library.whc.MyApplication;

import java.util.ArrayList;

public class NotificationClickReceiver extends BroadcastReceiver {
    public static final String ActivePushIds = "ActivePushIds";
    public static final String URI = "URI";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ArrayList<Integer> ids = intent.getIntegerArrayListExtra(ActivePushIds);
            if (ids != null && ids.size() > 0) {
                ActivePushes.getInstance().removeActivePushes(ids);
            }
            String uriString = intent.getStringExtra(URI);
            Uri uri = null;
            ValidUris validUris = null;
            // Without a URI extra, both uri and validUris stay null and are passed to
            // ValidUris.getIntent as null.
            if (uriString != null) {
                uri = Uri.parse(uriString);
                validUris = ValidUris.fromSchema(uri.getScheme());
            }
            Intent appIntent = ValidUris.getIntent(MyApplication.getContext(), validUris, uri);
            // Starting an activity from a receiver's non-activity context requires
            // FLAG_ACTIVITY_NEW_TASK.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(appIntent);
        } catch (Exception e) {
            // Any failure, including one from the push deletion, is printed, and no activity is
            // started.
            e.printStackTrace();
        }
    }
}
