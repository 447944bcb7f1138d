// Stand-in for alarm.library.core.scheduler.timer.Alarm (an alarm scheduling library, not served):
// the listener type its scheduler calls back.
package alarm.library.core.scheduler.timer;

public class Alarm {

    public interface OnAlarmListener {
        void onAlarm(int alarmId);
    }
}
