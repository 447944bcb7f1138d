// Stand-in for alarm.library.core.scheduler.timer.AlarmScheduler (an alarm scheduling library, not
// served): schedules alarms by id over AlarmManager and calls the listener when one goes off.
package alarm.library.core.scheduler.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.SparseArray;

public class AlarmScheduler {

    private static final String ACTION_ALARM = "alarm.library.core.scheduler.timer.ACTION_ALARM";
    private static final String EXTRA_ID = "alarm_id";

    private static AlarmScheduler instance;

    private final Context context;
    private final AlarmManager alarmManager;
    private final SparseArray<Alarm.OnAlarmListener> listeners = new SparseArray<>();
    private final SparseArray<Long> intervals = new SparseArray<>();

    private AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAlarm(intent.getIntExtra(EXTRA_ID, -1));
            }
        }, new IntentFilter(ACTION_ALARM));
    }

    public static synchronized AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context);
        }
        return instance;
    }

    /**
     * Sets alarm {@code id} to go off after {@code delay} ms (elapsed-realtime clock), then every
     * {@code interval} ms when interval > 0; {@code wakeup} wakes the device for it. A new schedule
     * with the same id replaces the old one.
     */
    public synchronized void schedule(int id, long delay, long interval, boolean wakeup, Alarm.OnAlarmListener listener) {
        listeners.put(id, listener);
        intervals.put(id, interval);
        int type = wakeup ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME;
        long triggerAt = SystemClock.elapsedRealtime() + delay;
        if (interval > 0) {
            alarmManager.setRepeating(type, triggerAt, interval, operation(id));
        } else {
            alarmManager.set(type, triggerAt, operation(id));
        }
    }

    public synchronized void cancel(int id) {
        alarmManager.cancel(operation(id));
        listeners.remove(id);
        intervals.remove(id);
    }

    private PendingIntent operation(int id) {
        Intent intent = new Intent(ACTION_ALARM).setPackage(context.getPackageName()).putExtra(EXTRA_ID, id);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void onAlarm(int id) {
        Alarm.OnAlarmListener listener;
        synchronized (this) {
            listener = listeners.get(id);
            Long interval = intervals.get(id);
            // a one-shot alarm is done once it went off
            if (interval == null || interval <= 0) {
                listeners.remove(id);
                intervals.remove(id);
            }
        }
        if (listener != null) {
            listener.onAlarm(id);
        }
    }
}
