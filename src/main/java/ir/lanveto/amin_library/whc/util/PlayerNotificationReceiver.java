package ir.lanveto.amin_library.whc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;
import ir.lanveto.amin_library.whc.Constant;
import ir.lanveto.amin_library.whc.content.DataChange;
import ir.lanveto.amin_library.whc.content.Events;

/**
 * Gets the close and swipe-away broadcasts of the player notification. It stops playback: the
 * shared player here, and the book row's player through PlayerNotificationEvent.
 */
public class PlayerNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(Constant.PARAM_PLAYER_NOTIFICATION_RECEIVER_ID, -1);
        boolean stop = intent.getBooleanExtra(Constant.PARAM_PLAYER_NOTIFICATION_RECEIVER_STOP, false);
        if (stop)
            UiCommons.audioStopAll();
        EventBus.getDefault().post(new Events.PlayerNotificationEvent(id, stop, DataChange.EDIT));
    }
}
