/*
 * Robolectric test of the notification file task. A NoticationBean is serialized to the path from
 * PathUtils, the app's hourly alarm is found among the scheduled alarms, and its PendingIntent is
 * sent. The notification manager's shadow is then checked for the posted notification and, later,
 * for its cancellation.
 */
package com.prirorix.imoviemaker.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.prirorix.imoviemaker.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * The bean file is shown as a notification when the alarm the app sets at its start goes off;
 * removing the notification cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationFileTaskTest {

    private static final String ACTION = "com.prirorix.imoviemaker.effect.action_notification_file";

    private final Context context = RuntimeEnvironment.getApplication();

    private void writeBean(String id) throws Exception {
        NoticationBean bean = new NoticationBean();
        // Fields are set by reflection, by name, so renaming them in NoticationBean breaks this
        // helper at run time rather than at compile time.
        ReflectionHelpers.setField(bean, "id", id);
        ReflectionHelpers.setField(bean, "title", "New effects");
        ReflectionHelpers.setField(bean, "content", "Try them now");
        File file = new File(PathUtils.getNotificationBeanPath());
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(bean);
        }
    }

    /** The alarm the app set for the task at its start goes off: its broadcast is sent. */
    private void fireAlarm() throws Exception {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // The alarm is matched by the action of the intent saved in its PendingIntent; if
            // several match, the last one wins.
            if (ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                found = alarm;
            }
        }
        assertNotNull(found);
        // set for one hour from the start, repeating hourly
        assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, found.triggerAtTime, 60_000L);
        assertEquals(AlarmManager.INTERVAL_HOUR, found.interval);
        found.operation.send();
        // Runs the broadcast's queued main-thread work so its effects are visible to the test.
        ShadowLooper.idleMainLooper();
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void beanFileIsShownAtItsTimeAndRemovingItCancels() throws Exception {
        writeBean("7");
        fireAlarm();

        // The bean's id 7 becomes the id the notification is posted under.
        Notification shown = shadowOf(notifications()).getNotification(7);
        assertNotNull(shown);
        assertEquals("New effects", shadowOf(shown).getContentTitle().toString());
        // The bean file is consumed once it is shown.
        assertFalse(new File(PathUtils.getNotificationBeanPath()).exists());

        shown.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        // Sending the delete intent, as the system does when the notification is dismissed, leaves
        // no notification posted.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void emptyIdDoesNotCrash() throws Exception {
        writeBean("");
        fireAlarm();
        // An empty id still posts exactly one notification.
        assertEquals(1, shadowOf(notifications()).size());
    }
}
