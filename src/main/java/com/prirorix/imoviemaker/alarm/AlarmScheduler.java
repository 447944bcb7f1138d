/*
 * Keeps tasks in one map per AlarmManager alarm type and arms one system alarm per type for the
 * earliest trigger time in that map. The receiver registered in the constructor turns each type's
 * broadcast back into fireTasks. fireTasks runs the earliest task, removes it or moves it forward
 * by its interval, and arms the alarm again for the rest. init builds the shared instance from the
 * Application's context.
 */
package com.prirorix.imoviemaker.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmScheduler {

    private static AlarmScheduler instance;
    private final AlarmManager alarmManager;
    private final Context context;

    private final TaskComparator comparator = new TaskComparator();
    /**
     * Keyed by alarm type; each inner map is keyed by the task itself, so one task has at most one
     * entry per type.
     */
    private final SparseArray<Map<ScheduledTask, TaskEntry>> taskMaps = new SparseArray<>();
    private final SparseArray<PendingIntent> pendingIntents = new SparseArray<>();

    private final int[] alarmTypeOrder = new int[]{AlarmManager.RTC, AlarmManager.RTC_WAKEUP
            , AlarmManager.ELAPSED_REALTIME, AlarmManager.ELAPSED_REALTIME_WAKEUP};

    /**
     * Built with this scheduler so that each broadcast it receives ends in fireTasks.
     */
    private BroadcastReceiver registeredReceiver = new AlarmReceiver(this);

    private AlarmScheduler(Application application) {
        this.context = application.getApplicationContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.prirorix.imoviemaker.effect.action_schedule_task_alarm_rtc");
        intentFilter.addAction("com.prirorix.imoviemaker.effect.action_schedule_task_alarm_rtc_wakeup");
        intentFilter.addAction("com.prirorix.imoviemaker.effect.action_schedule_task_alarm_elapsed_realtime");
        intentFilter.addAction("com.prirorix.imoviemaker.effect.action_schedule_task_alarm_elapsed_realtime_wakeup");
        // From Android 13 registerReceiver accepts an export flag; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(registeredReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(registeredReceiver, intentFilter);
        }
    }

    // Runs the earliest task of this alarm type, then re-arms the alarm for the remaining tasks.
    void fireTasks(int alarmType) {
        Map<ScheduledTask, TaskEntry> taskMap = getTaskMap(alarmType);
        // Copied to a list because earliestTask sorts its argument in place.
        final List<TaskEntry> taskList = new ArrayList<>(taskMap.values());
        if (taskList.size() > 0) {
            final TaskEntry earliestTask = earliestTask(taskList);

            earliestTask.task.run();

            // One-shot tasks leave the map; repeating ones get now plus interval on their type's
            // clock, so a late alarm moves the schedule rather than catching up.
            if (!earliestTask.isRepeating) {
                taskMap.remove(earliestTask.task);
            } else {
                earliestTask.reSchedule();
            }
        }
        // Runs even when the map was empty; scheduleAlarm then returns without arming, which ends
        // the chain of alarms for this type.
        scheduleAlarm(taskMap, alarmType);
    }

    public static void init(Application application) {
        instance = new AlarmScheduler(application);
    }

    /**
     * Arms one alarm for the earliest entry, using the action tied to the alarm type. Example:
     * entries at 5000 and 3000 on ELAPSED_REALTIME arm that clock for 3000.
     */
    private void scheduleAlarm(Map<ScheduledTask, TaskEntry> taskEntryMap, int alarmType) {
        if (taskEntryMap.size() <= 0) {
            return;
        }

        String action;
        switch (alarmType) {
            case AlarmManager.RTC:
                action = "com.prirorix.imoviemaker.effect.action_schedule_task_alarm_rtc";
                break;
            case AlarmManager.RTC_WAKEUP:
                action = "com.prirorix.imoviemaker.effect.action_schedule_task_alarm_rtc_wakeup";
                break;
            case AlarmManager.ELAPSED_REALTIME:
                action = "com.prirorix.imoviemaker.effect.action_schedule_task_alarm_elapsed_realtime";
                break;
            case AlarmManager.ELAPSED_REALTIME_WAKEUP:
                action = "com.prirorix.imoviemaker.effect.action_schedule_task_alarm_elapsed_realtime_wakeup";
                break;
            default:
                // Any value outside AlarmManager's four types throws before an alarm is set.
                throw new IllegalArgumentException("alarmType is illegal");
        }

        final long triggerTime = getNextTriggerTime(new ArrayList<>(taskEntryMap.values()));

        final Intent intent = new Intent(action);
        // Same action and request code 0 match the earlier PendingIntent, which
        // FLAG_CANCEL_CURRENT cancels, so each type keeps one armed alarm.
        final PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        pendingIntents.put(alarmType, operation);
        // set is inexact on current Android versions, so the broadcast may arrive some time after
        // triggerTime.
        alarmManager.set(alarmType, triggerTime, operation);
    }


    /**
     * Creates and stores an empty map on first use of a type, so callers never receive null.
     */
    private Map<ScheduledTask, TaskEntry> getTaskMap(int alarmType) {
        Map<ScheduledTask, TaskEntry> taskMap = taskMaps.get(alarmType);
        if(taskMap==null){
            taskMap = new HashMap<>();
            taskMaps.put(alarmType,taskMap);
        }
        return taskMap;
    }

    /**
     * Sorts the given list in place by trigger time and returns its first element; the sort is
     * stable, so equal times keep list order, and an empty list throws.
     */
    private TaskEntry earliestTask(List<TaskEntry> taskList) {
        if (taskList.size() <= 0) {
            throw new IllegalArgumentException("taskList size be > 0");
        } else {
            Collections.sort(taskList, comparator);
            return taskList.get(0);
        }
    }

    private long getNextTriggerTime(List<TaskEntry> taskList) {
        TaskEntry earliestTask = earliestTask(taskList);
        return earliestTask.triggerTime;
    }

    private static class TaskComparator implements Comparator<TaskEntry> {

        @Override
        public int compare(TaskEntry a, TaskEntry b) {
            final long diff = a.triggerTime - b.triggerTime;
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * One task with its next trigger time in its alarm type's clock: wall-clock milliseconds for
     * RTC types, milliseconds since boot for ELAPSED types.
     */
    private static class TaskEntry {
        ScheduledTask task;
        long triggerTime;
        long interval;
        boolean isRepeating;
        int alarmType;

        /**
         * One-shot entries are left as they are. Example: an ELAPSED_REALTIME entry with interval
         * 60000 rescheduled at elapsedRealtime 100000 gets triggerTime 160000.
         */
        void reSchedule() {
            if (!isRepeating) {
                return;
            }
            switch (alarmType) {
                case AlarmManager.RTC_WAKEUP:
                case AlarmManager.RTC:
                    triggerTime = System.currentTimeMillis() + interval;
                    break;
                case AlarmManager.ELAPSED_REALTIME_WAKEUP:
                case AlarmManager.ELAPSED_REALTIME:
                    triggerTime = SystemClock.elapsedRealtime() + interval;
                    break;
                default:
                    throw new IllegalArgumentException("alarmType is illegal");
            }
        }
    }

}
