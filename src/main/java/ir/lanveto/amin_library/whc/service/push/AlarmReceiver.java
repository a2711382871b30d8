/*
 * Handles an alarm broadcast by looking up its ScheduleEvent from the "schedule_id" extra,
 * re-arming it when it repeats, and then running the handler for its tag. ShowActivePushesTag is
 * the only tag handled here; any other tag is re-armed but otherwise ignored.
 */
package ir.lanveto.amin_library.whc.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.lanveto.amin_library.whc.service.push.schedule.RepeatType;
import ir.lanveto.amin_library.whc.service.push.schedule.ScheduleEvent;
import ir.lanveto.amin_library.whc.service.push.schedule.Scheduler;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String ConnectionTestingTag = "ConnectionTesting";
    public static final String ShowActivePushesTag = "ShowActivePushes";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is read as an int and widened to long, so the sender must have stored the id
        // as an int; a missing extra gives -1.
        long id = intent.getIntExtra("schedule_id", -1);
        ScheduleEvent scheduledEvent = Scheduler.getInstance().getScheduledEventById(id);
        if(scheduledEvent != null) {
            // The alarm is re-armed before the handler runs, so a repeating event is set up again
            // before its work starts.
            if(scheduledEvent.getRepeatType() != RepeatType.NONE) {
                Scheduler.getInstance().scheduleAlarm(id);
            }
            switch (scheduledEvent.getTag()) {
                case ShowActivePushesTag:
                    ParseNotificationHandler.handleActivePushes();
                    break;
            }
        }

    }
}
