package ir.lanveto.amin_library.whc.service.push.schedule;

/**
 * An alarm known to Scheduler by its id. The tag names what AlarmReceiver does when it fires.
 */
public class ScheduleEvent {
    private final String tag;
    private final RepeatType repeatType;

    public ScheduleEvent(String tag, RepeatType repeatType) {
        this.tag = tag;
        this.repeatType = repeatType;
    }

    public String getTag() {
        return tag;
    }

    public RepeatType getRepeatType() {
        return repeatType;
    }
}
