/*
 * Tests local notifications scheduled through GameHelper, inspecting and firing them with
 * Robolectric's AlarmManager shadow. Daily alarms repeat every INTERVAL_DAY and move to tomorrow
 * when today's time has passed. Event alarms fire once after a delay in seconds, and removal by id
 * cancels only that alarm. A fired alarm posts a notification whose tap opens the launcher
 * activity. Further tests cover the POST_NOTIFICATIONS request and the reboot flag kept in the
 * "DV_ROOT" preferences.
 */
package com.games.helper.fir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.games.helper.PluginTestBase;
import com.games.helper.game.GameHelper;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends PluginTestBase
{
    /**
     * Each call looks up the shadow afresh from the current activity, so it reflects every alarm
     * scheduled so far.
     */
    private ShadowAlarmManager alarms()
    {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void dailyAlarmFiresANotificationThatOpensTheGame() throws Exception
    {
        // Registering an activity with a MAIN/LAUNCHER filter gives the notification's content
        // intent a launcher component to point at, which the final assertion compares.
        ComponentName game = new ComponentName(activity, Activity.class);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);

        // The arguments are title, text, hour 9, minute 0 and id 1.
        GameHelper.notificationDaily("Daily reward", "Your gift is waiting", 9, 0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        alarms().fireAlarm(alarm);
        settle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Daily reward", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your gift is waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(game, shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void dailyTimeAlreadyPassedMovesToTomorrow()
    {
        // Today's time one minute ago has already passed, so the trigger lands tomorrow. For
        // example, called at 10:30, it fires at 10:29:00 the next day, which is after now and
        // within 24 hours.
        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.MINUTE, -1);
        long now = System.currentTimeMillis();
        GameHelper.notificationDaily("t", "b", passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE), 1);
        long trigger = alarms().peekNextScheduledAlarm().triggerAtTime;
        assertTrue(trigger > now && trigger <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(trigger);
        assertEquals(passed.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(passed.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
        // Seconds are zeroed, so the trigger sits exactly on the minute.
        assertEquals(0, at.get(Calendar.SECOND));
    }

    @Test
    public void eventAlarmFiresOnceAfterTheGivenSeconds()
    {
        long now = System.currentTimeMillis();
        GameHelper.notificationEvent("Event", "Starts now", 3600, 2);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(0, alarm.interval);
        // 3600 seconds is 3,600,000 ms after the call, and 2 s of slack covers the time spent
        // scheduling. An interval of 0 marks a one-shot alarm.
        assertTrue(Math.abs(alarm.triggerAtTime - (now + 3600_000)) < 2000);
    }

    @Test
    public void removedAlarmIsNoLongerSet()
    {
        GameHelper.notificationDaily("Daily", "b", 9, 0, 1);
        GameHelper.notificationEvent("Event", "b", 60, 2);
        // Id 2 names the event alarm, so only the daily alarm with id 1 is left, recognised by its
        // day interval.
        GameHelper.notificationRemove(2);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().interval);
    }

    @Test
    public void requestPerNotificationAsksOnlyWhileNotGranted()
    {
        GameHelper.requestPerNotification();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A fresh activity is made current because the old one's shadow still records the first
        // request; on the new one, a null last request proves the second call asked for nothing.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        GameHelper.requestPerNotification();
        assertNull(shadowOf(UnityPlayer.currentActivity).getLastRequestedPermission());
    }

    @Test
    public void getRebootIsTrueAfterABootAndClearsTheStoredFlag() throws Exception
    {
        assertFalse(GameHelper.getReboot());
        setStatic(FIRHelper.class, "mInstance", null);
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertTrue(GameHelper.getReboot());
        // getReboot reads the flag once, and the stored key_devices_rb is false after settle().
        // The default of true in getBoolean makes a missing key fail the check.
        settle();
        assertFalse(activity.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE).getBoolean("key_devices_rb", true));
    }
}
