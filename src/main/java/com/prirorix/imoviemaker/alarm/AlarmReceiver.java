/*
 * Maps each of the scheduler's four broadcast actions back to its AlarmManager alarm type and asks
 * the scheduler to run that type's due task; any other action is ignored.
 */
package com.prirorix.imoviemaker.alarm;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlarmReceiver extends BroadcastReceiver {
    final AlarmScheduler scheduler;

    AlarmReceiver(AlarmScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // These strings must match the actions AlarmScheduler registers and arms exactly, or the
        // alarm fires without running a task.
        if ("com.prirorix.imoviemaker.effect.action_schedule_task_alarm_rtc".equals(action)) {
            scheduler.fireTasks(AlarmManager.RTC);
        } else if ("com.prirorix.imoviemaker.effect.action_schedule_task_alarm_rtc_wakeup".equals(action)) {
            scheduler.fireTasks(AlarmManager.RTC_WAKEUP);
        } else if ("com.prirorix.imoviemaker.effect.action_schedule_task_alarm_elapsed_realtime".equals(action)){
            scheduler.fireTasks(AlarmManager.ELAPSED_REALTIME);
        } else if ("com.prirorix.imoviemaker.effect.action_schedule_task_alarm_elapsed_realtime_wakeup".equals(action)){
            scheduler.fireTasks(AlarmManager.ELAPSED_REALTIME_WAKEUP);
        }
    }
}
