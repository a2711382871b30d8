package ir.lanveto.amin_library.whc.service.push.schedule;

import android.app.AlarmManager;

/**
 * How often a ScheduleEvent fires again; the interval is the delay Scheduler arms the alarm with.
 */
public enum RepeatType {
    NONE(0),
    HOURLY(AlarmManager.INTERVAL_HOUR),
    DAILY(AlarmManager.INTERVAL_DAY);

    private final long interval;

    RepeatType(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }
}
