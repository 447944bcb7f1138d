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

/** The bean file is shown as a notification when the task's alarm goes off; removing it cancels. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFileTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void writeBean(String id) throws Exception {
        NoticationBean bean = new NoticationBean();
        ReflectionHelpers.setField(bean, "id", id);
        ReflectionHelpers.setField(bean, "title", "New effects");
        ReflectionHelpers.setField(bean, "content", "Try them now");
        File file = new File(PathUtils.getNotificationBeanPath());
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(bean);
        }
    }

    /** Goes off the way AlarmManager does: the scheduled broadcast is sent. */
    private void fireAlarm() throws Exception {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        // set for one interval from now
        assertEquals(System.currentTimeMillis() + 60_000L, alarm.triggerAtTime, 1_000L);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void beanFileIsShownAtItsTimeAndRemovingItCancels() throws Exception {
        writeBean("7");
        new NotificationFileTask(context, "com.prirorix.imoviemaker.effect.action_notification_file", 60_000L);
        fireAlarm();

        Notification shown = shadowOf(notifications()).getNotification(7);
        assertNotNull(shown);
        assertEquals("New effects", shadowOf(shown).getContentTitle().toString());
        assertFalse(new File(PathUtils.getNotificationBeanPath()).exists());

        shown.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void emptyIdDoesNotCrash() throws Exception {
        writeBean("");
        new NotificationFileTask(context, "com.prirorix.imoviemaker.effect.action_notification_file", 60_000L);
        fireAlarm();
        assertEquals(1, shadowOf(notifications()).size());
    }
}
