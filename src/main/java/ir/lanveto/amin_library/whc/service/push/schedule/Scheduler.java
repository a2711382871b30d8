package ir.lanveto.amin_library.whc.service.push.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.service.push.AlarmReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton registry of the scheduled events, kept in memory by id, and the AlarmManager side of
 * them: each alarm is a broadcast to AlarmReceiver carrying the event id as the int "schedule_id".
 */
public class Scheduler {
    private static final Scheduler singletonInstance = new Scheduler();
    private final Map<Long, ScheduleEvent> events = new HashMap<>();

    public static synchronized Scheduler getInstance() {
        return singletonInstance;
    }

    private Scheduler() {
    }

    /**
     * Null when no event has this id.
     */
    public ScheduleEvent getScheduledEventById(long id) {
        return events.get(id);
    }

    /**
     * Arms the event's alarm one repeat interval from now; an event that does not repeat fires
     * now. An unknown id arms nothing.
     */
    public void scheduleAlarm(long id) {
        ScheduleEvent event = getScheduledEventById(id);
        if (event == null) {
            return;
        }
        Context context = MyApplication.getContext();
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("schedule_id", (int) id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + event.getRepeatType().getInterval(), pendingIntent);
    }
}
