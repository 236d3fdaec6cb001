/*
 * Static entry points that Unity calls for sharing, rating, vibration, Google Play Games, remote
 * config, analytics, billing and notifications. Most of them post a Runnable to the current
 * Activity's UI thread and delegate there to the FIRHelper, GGHelper or BillingHelper singletons,
 * so they return before the work runs and report no result. Analytics calls take event parameters
 * as a JSON object string, converted to a Map for AppsFlyer or to a typed Bundle for Firebase. The
 * notification and reboot calls run on the caller's thread, since FIRHelper posts its own UI work
 * where it needs it.
 */
package com.games.helper.game;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.appsflyer.AppsFlyerLib;
import com.games.helper.billing.BillingHelper;
import com.games.helper.fir.FIRHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHelper
{
    private static long mTimeReward = 0;
    private static final int RC_NOTIFICATION = 9005;

    public static void shareApp()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The store link is built from this app's package name, so it points at whatever
                // package is running.
                String appStoreLink = "https://play.google.com/store/apps/details?id="
                        + UnityPlayer.currentActivity.getPackageName();

                Intent objIntent = new Intent(Intent.ACTION_SEND);
                objIntent.setType("text/plain");
                objIntent.putExtra(Intent.EXTRA_SUBJECT, UnityPlayer.currentActivity.getResources().getString(R.string.app_name));
                objIntent.putExtra(Intent.EXTRA_TEXT, appStoreLink);
                // The chooser lets the user pick the target app; the subject is the app's name.
                UnityPlayer.currentActivity.startActivity(Intent.createChooser(objIntent, "Share game using"));
            }
        });
    }

    public static void shareText(final String text)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent objIntent = new Intent(Intent.ACTION_SEND);
                objIntent.setType("text/plain");
                objIntent.putExtra(Intent.EXTRA_SUBJECT, UnityPlayer.currentActivity.getResources().getString(R.string.app_name));
                objIntent.putExtra(Intent.EXTRA_TEXT, text);
                // Same as shareApp, except that the caller supplies the whole text.
                UnityPlayer.currentActivity.startActivity(Intent.createChooser(objIntent, "Share using"));
            }
        });
    }

    // Rate the game in the app store
    public static void rate()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Also creates the FIRHelper singleton here on the UI thread if it does not exist
                // yet.
                FIRHelper.getInstance().showRateApp();
            }
        });
    }

    // Tiny vibration when the button is clicked
    public static void vibrationShort(boolean isButton)
    {
        Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists only from Android O; older versions use the millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if(isButton)
            {
                // Button taps get 50 ms, other feedback gets 120 ms.
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            }
            else
            {
                vibrator.vibrate(VibrationEffect.createOneShot(120, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
        else
        {
            if(isButton) {
                vibrator.vibrate(50);
            }
            else {
                vibrator.vibrate(120);
            }
        }
    }

    public static void vibrationTime(long time, int repeat)
    {
        Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // time is the duration in milliseconds, played once at the default strength.
            vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
        }
        else {
            vibrator.vibrate(time);
        }
    }

    // Google Play Game
    public static boolean showLeaderBoard(final int idLd)
    {
        // Always returns true: GGHelper's own result, which is false when no account is signed in,
        // is produced later on the UI thread and discarded.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Already on the UI thread here, and callShowLeaderBoard posts again, so the
                // leaderboard work runs one message later.
                GGHelper.getInstance().callShowLeaderBoard(idLd);
            }
        });
        return true;
    }

    public static void submitScore(final int score, final int idLd)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                GGHelper.getInstance().callSubmitScore(score, idLd);
            }
        });
    }

    // FIR - Remote config
    public static void getIdxShowAds()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The result comes back to Unity through FIRHelper's messages, not through this
                // call.
                FIRHelper.getInstance().getIdxAds();
            }
        });
    }

    // AppsFlyer - log event with param
    public static void logAFEvent(final String evtName, final String paramData)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // An empty string logs the event with no parameters; a null paramData throws
                    // here, and the catch drops the event.
                    if(paramData.length() == 0)
                    {
                        AppsFlyerLib.getInstance().logEvent(UnityPlayer.currentActivity.getApplicationContext(), evtName, null);
                    }
                    else
                    {
                        Map<String, Object> mapData = convertJson2Map(paramData);
                        // Malformed JSON gives null, and the event is not logged at all.
                        if(null == mapData) {
                            return;
                        }
                        AppsFlyerLib.getInstance().logEvent(UnityPlayer.currentActivity.getApplicationContext(), evtName, mapData);
                    }
                }
                catch (Exception ex) { }
            }
        });
    }

    public static void logFirEventWithParams(final String evtName, final String paramData)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if(paramData.length() == 0)
                    {
                        FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(evtName, null);
                    }
                    else
                    {
                        // Same rules as logAFEvent, but the values are typed into a Bundle for
                        // Firebase.
                        Bundle bundle = convertJson2Bundle(paramData);
                        if(null == bundle) {
                            return;
                        }
                        FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(evtName, bundle);
                    }
                }
                catch (Exception ex) { }
            }
        });
    }

    public static void setFirUserProperty(final String prName, final String prValue)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the UI thread like the other analytics calls; prName and prValue are
                // passed through unchanged.
                FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).setUserProperty(prName, prValue);
            }
        });
    }

    // Billing
    public static void registObserver()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only calls getInstance, so that BillingHelper is created on the UI thread before
                // products are requested.
                BillingHelper.getInstance();
            }
        });
    }

    public static void requestInfoIAP(final String productIds)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // productIds is passed through as one string; its format is left to BillingHelper.
                BillingHelper.getInstance().requestInfoInapp(productIds);
            }
        });
    }

    public static void purchaseProduct(final String productId)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                BillingHelper.getInstance().purchaseProducts(productId);
            }
        });
    }

    // Notify - Daily
    public static void notificationDaily(String title, String body, int hour, int min, int idNoti)
    {
        // No move to the UI thread here, because FIRHelper.notificationDaily posts its own
        // Runnable.
        FIRHelper.getInstance().notificationDaily(title, body, hour, min, idNoti);
    }

    // Notify - Event
    public static void notificationEvent(String title, String body, long time, int idNoti)
    {
        FIRHelper.getInstance().notificationEvent(title, body, time, idNoti);
    }

    // Notify - Remove
    public static void notificationRemove(int idNoti)
    {
        FIRHelper.getInstance().notificationRemove(idNoti);
    }

    public static void requestPerNotification()
    {
        // Android 13 and later ask the user before an app may post notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && UnityPlayer.currentActivity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED)
        {
            UnityPlayer.currentActivity.requestPermissions(
                    new String[] { Manifest.permission.POST_NOTIFICATIONS }, RC_NOTIFICATION);
        }
    }

    // Devices reboot
    public static boolean getReboot() { return FIRHelper.getInstance().getReboot(); }

    //------------------ Util function -----------------------

    private static Map<String, Object> convertJson2Map(String pParamData)
    {
        // Any JSONException, such as a non-object string, returns null instead of throwing.
        try {
            JSONObject objData = new JSONObject(pParamData);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> iterator = objData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Values keep their org.json types, so nested objects and arrays stay as
                // JSONObject or JSONArray instances.
                map.put(key, objData.get(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    private static Bundle convertJson2Bundle(String paramData)
    {
        try {
            // Only a top-level JSON object is accepted; other input ends in the catch below.
            JSONObject objData = new JSONObject(paramData);
            Bundle bundle = new Bundle();
            Iterator<String> iterator = objData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object val = objData.get(key);
                // Each value is stored with the matching typed put. For
                // {"level":3,"score":1.5,"name":"a","items":[1]}, level becomes an int, score a
                // double and name a string, while items matches no branch and is left out.
                if (val instanceof Integer) {
                    bundle.putInt(key, (Integer) val);
                } else if (val instanceof Long) {
                    bundle.putLong(key, (Long) val);
                } else if (val instanceof Double) {
                    bundle.putDouble(key, (Double) val);
                } else if (val instanceof Float) {
                    bundle.putFloat(key, (float) val);
                } else if (val instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) val);

                } else if (val instanceof String) {
                    bundle.putString(key, (String) val);

                } else if (val instanceof byte[]) {
                    bundle.putByteArray(key, (byte[]) val);

                } else if (val instanceof Byte) {
                    bundle.putByte(key, (Byte) val);

                } else if (val instanceof Short) {
                    bundle.putShort(key, (Short) val);
                }
            }
            // Keys whose values match no branch are skipped, so the Bundle can hold fewer entries
            // than the JSON.
            return bundle;
        } catch (JSONException e) {
            return null;
        }
    }
}
