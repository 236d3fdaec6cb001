/*
 * Bridges the Unity game to Firebase Remote Config, the alarm service and the Play in-app review
 * flow through one lazily created instance reached with getInstance. Remote config values are
 * fetched on request and sent back to the Unity object "MyApp" with UnitySendMessage, and a
 * separate message reports failure. Daily and one-shot notifications are scheduled as alarm
 * broadcasts to NotifyReceiver, each carrying a bundle with a title and body. A reboot flag is
 * read from the "DV_ROOT" preferences when the instance is built, and the stored copy is cleared
 * whenever it is reported. All Activity work goes through the Activity captured when the class
 * loads.
 */
package com.games.helper.fir;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.receiver.woodysort.NotifyReceiver;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class FIRHelper
{
    private FirebaseRemoteConfig mFirRemoteConfig;
    /**
     * Snapshot of the stored reboot flag, taken once in the constructor; getReboot clears only the
     * stored copy and never resets this field.
     */
    private boolean mReboot;
    private ReviewManager mReviewManager;

    /**
     * Read once, when the class is first loaded; if Unity has not set its current Activity by
     * then, the constructor fails at getSharedPreferences.
     */
    private static Activity mActivity = UnityPlayer.currentActivity;
    private static FIRHelper mInstance = null;

    public FIRHelper()
    {
        mFirRemoteConfig = null;
        mReboot = false;

        mFirRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 43200 seconds is 12 hours: fetchAndActivate calls within that window are served from
        // cached values instead of a new network fetch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(43200).build();
        mFirRemoteConfig.setConfigSettingsAsync(configSettings);

        SharedPreferences pref = mActivity.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE);
        mReboot = pref.getBoolean("key_devices_rb", false);

        mReviewManager = ReviewManagerFactory.create(mActivity.getApplicationContext());
    }

    public static FIRHelper getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new FIRHelper();
        }
        return mInstance;
    }

    public void getIdxAds()
    {
        // On success the activated values are read and forwarded; the listener is bound to the
        // Activity, so it is dropped if that Activity stops before the fetch ends.
        mFirRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(UnityPlayer.currentActivity, new OnCompleteListener<Boolean>()
                {
                    @Override
                    public void onComplete(Task<Boolean> task)
                    {
                        if(task.isSuccessful()) {
                            getParamRemoteConfig();
                        }
                        else {
                            // Failure sends an empty string, so the Unity handler must not expect
                            // the hyphen-separated payload here.
                            UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetFullFail", "" );
                        }
                    }
                });
    }

    public void notificationDaily(final String title, final String body,
                                  final int hour, final int minutes, final int idNoti)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlarmManager alarmManager = (AlarmManager) mActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                if(alarmManager == null) {
                    return;
                }

                // Daily and one-shot alarms build the same intent, so only idNoti tells them
                // apart; reusing an id in either method replaces the alarm already set with that
                // id.
                Intent intent = new Intent("WOODYSORT_ALARM_NOTIFICATIONX");
                intent.setClass(mActivity.getApplicationContext(), NotifyReceiver.class);

                Bundle bundle = new Bundle();
                bundle.putString("key_title", title);
                bundle.putString("key_body", body);
                intent.putExtra("bundle", bundle);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity.getApplicationContext(), idNoti,
                        intent, PendingIntent.FLAG_IMMUTABLE);

                // Builds today's date at the requested hour and minute, with seconds set to zero.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minutes);
                calendar.set(Calendar.SECOND, 0);
                // If that time has already passed today, the first trigger moves to tomorrow: at
                // 20:30, hour 9 and minutes 0 gives 09:00 tomorrow, while hour 21 gives 21:00
                // today.
                if(calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                // Repeats about once a day from the first trigger; the repeat is inexact, so the
                // system may shift delivery to batch alarms.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        });
    }

    public void notificationEvent(final String title, final String body, final long time, final int idNoti)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlarmManager alarmManager = (AlarmManager) mActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                if(alarmManager == null) {
                    return;
                }

                Intent intent = new Intent("WOODYSORT_ALARM_NOTIFICATIONX");
                intent.setClass(mActivity.getApplicationContext(), NotifyReceiver.class);

                Bundle bundle = new Bundle();
                bundle.putString("key_title", title);
                bundle.putString("key_body", body);
                intent.putExtra("bundle", bundle);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity.getApplicationContext(), idNoti,
                        intent, PendingIntent.FLAG_IMMUTABLE);

                // time is in seconds from now: 3600 fires about an hour later. The multiplication
                // is done in long because time is a long.
                long timeDelay = System.currentTimeMillis() + time*1000;
                // Fires once, and may fire even while the device is idle.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeDelay, pendingIntent);
            }
        });
    }

    public void notificationRemove(final int idNoti)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlarmManager alarmManager = (AlarmManager) mActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                if(alarmManager == null) {
                    return;
                }

                // The same action, receiver and request code as the set methods, so this matches
                // the alarm set with idNoti; the extras take no part in the match.
                Intent intent = new Intent("WOODYSORT_ALARM_NOTIFICATIONX");
                intent.setClass(mActivity.getApplicationContext(), NotifyReceiver.class);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity.getApplicationContext(), idNoti,
                        intent, PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        });
    }

    public boolean getReboot()
    {
        // Nothing is posted when the flag was not set at startup.
        if(!mReboot) {
            return false;
        }

        // Clearing the stored flag makes the next process start read false. mReboot stays true, so
        // later calls in this process still return true and post the same clear again.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                SharedPreferences pref = mActivity.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("key_devices_rb", false);
                edit.apply();
            }
        });
        return mReboot;
    }

    private void getParamRemoteConfig()
    {
        String maxVer = mFirRemoteConfig.getString("maxver");
        String time = mFirRemoteConfig.getString("time");
        String tierAd = mFirRemoteConfig.getString("tierad");
        String configAB = mFirRemoteConfig.getString("dt_abt");
        String configCf = mFirRemoteConfig.getString("cf_dt");

        // Joins the values with hyphens and pads with two fixed zeros: maxver "5", time "30" and
        // tierad "2" give "5-30-2-0-0".
        StringBuilder builder = new StringBuilder("");
        builder.append(maxVer).append("-");
        builder.append(time).append("-");
        builder.append(tierAd).append("-");
        builder.append("0").append("-").append("0");

        UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetFull", builder.toString());
        // The A/B and cf values go out as separate messages after the combined one.
        if(configAB != null) {
            UnityPlayer.UnitySendMessage("MyApp", "nativeOnDataAB", configAB);
        }

        if(configCf != null) {
            UnityPlayer.UnitySendMessage("MyApp", "nativeOnCfData", configCf);
        }
    }

    public void showRateApp()
    {
        // Asks Play for a review token first; the review dialog can only be launched with the
        // ReviewInfo it returns.
        Task<ReviewInfo> request = mReviewManager.requestReviewFlow();
        request.addOnCompleteListener(task ->
        {
            if (task.isSuccessful())
            {
                ReviewInfo reviewInfo = task.getResult();
                // The flow's completion does not say whether the user left a review, so its result
                // is ignored.
                Task<Void> flow = mReviewManager.launchReviewFlow(mActivity, reviewInfo);
                flow.addOnCompleteListener(task1 -> { });
            }
            else {
                // If Play cannot provide a review token, the store page opens instead.
                showRateFail();
            }
        });
    }

    private void showRateFail()
    {
        // Tries the store app's URI scheme first.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                UnityPlayer.currentActivity.getPackageName()));

        try
        {
            UnityPlayer.currentActivity.startActivity(rateIntent);
        }
        catch (ActivityNotFoundException e) {
            // If no app handles the store URI, the same page opens through the web link.
            UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=" + UnityPlayer.currentActivity.getPackageName())));
        }
    }
}
