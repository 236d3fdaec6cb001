/*
 * The start: plays Unity's part under Robolectric. Its Activity sets UnityPlayer.currentActivity
 * and forwards onResume and onActivityResult to GGHelper, as the game's Activity does; then it
 * calls the plug-in's entry points as the game would and prints the messages sent back to Unity
 * and the lines that the stand-ins log. Run it with: mvn -q test -Dtest=UnityHostExample
 */
package com.games.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;

import com.games.config.Config;
import com.games.helper.ads.Admode;
import com.games.helper.ads.MaxAdsX;
import com.games.helper.game.GGHelper;
import com.games.helper.game.GameHelper;
import com.receiver.woodysort.NotifyReceiver;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    private static final List<String> TAGS = Arrays.asList(
            "Unity", "FirebaseAnalytics", "AppsFlyer", "PlayGames", "Billing", "ReviewManager");

    /**
     * Stands in for the game's Activity so the plug-in runs against a real created and resumed
     * Activity found through UnityPlayer.currentActivity.
     */
    public static class GameActivity extends Activity
    {
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Set in onCreate, before onResume, so code that reads UnityPlayer.currentActivity
            // during the first callResume already finds this Activity.
            UnityPlayer.currentActivity = this;
        }

        @Override
        protected void onResume()
        {
            super.onResume();
            GGHelper.getInstance().callResume();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Results of activities started for a result, such as the sign-in answered below,
            // reach the plug-in only through this forwarding.
            GGHelper.getInstance().onActResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void playUnity() throws Exception
    {
        // setup() runs create, start and resume, so callResume has already run once when this
        // returns; settle then lets the work it posted run.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        settle();

        say("Play Games: the silent sign-in failed, so the sign-in intent was started; answering it");
        // getNextStartedActivityForResult removes the intent from Robolectric's queue, so the call
        // below gets the one started after showLeaderBoard.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult calls onActivityResult with RESULT_OK and an account-name extra, and the
        // Activity forwards it to GGHelper.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        GameHelper.showLeaderBoard(0);
        GameHelper.submitScore(1200, 0);
        settle();
        say("started: " + shadowOf(activity).getNextStartedActivityForResult().intent);

        say("Remote config, sharing, rating, vibration, analytics");
        GameHelper.getIdxShowAds();
        GameHelper.shareApp();
        // A chooser intent carries the wrapped share intent under EXTRA_INTENT, and that intent's
        // extras are what get printed.
        say("started: " + shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getExtras());
        GameHelper.shareText("I scored 1200!");
        say("started: " + shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getExtras());
        GameHelper.rate();
        settle();
        say("started: " + shadowOf(activity).getNextStartedActivity());
        // The shadow Vibrator keeps the duration of the last vibrate call, so each print shows the
        // milliseconds of the call just made.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        GameHelper.vibrationShort(true);
        say("vibrated ms: " + shadowOf(vibrator).getMilliseconds());
        GameHelper.vibrationTime(300, 0);
        say("vibrated ms: " + shadowOf(vibrator).getMilliseconds());
        GameHelper.logAFEvent("level_up", "{\"level\":3,\"mode\":\"hard\"}");
        GameHelper.logFirEventWithParams("level_up", "{\"level\":3,\"score\":1.5}");
        GameHelper.setFirUserProperty("vip", "1");
        settle();

        say("Billing");
        GameHelper.registObserver();
        settle();
        // BillingHelper splits this on "-" and replies with only the ids the store knows, so
        // "unknown_pack" is expected to be missing from the reply.
        GameHelper.requestInfoIAP("coins_100-remove_ads-unknown_pack");
        // Billing replies arrive through asynchronous listeners, so each call is settled before
        // the next one.
        settle();
        GameHelper.purchaseProduct("coins_100");
        settle();

        say("Notifications");
        GameHelper.requestPerNotification();
        // getLastRequestedPermission holds the runtime permission that requestPerNotification
        // asked for.
        say("permission asked: " + shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        GameHelper.notificationDaily("Daily reward", "Your gift is waiting", 9, 0, 1);
        GameHelper.notificationEvent("Event", "The event starts now", 3600, 2);
        GameHelper.notificationRemove(2);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        say("alarms set: " + shadowOf(alarms).getScheduledAlarms().size());
        // Robolectric does not fire alarms, so the next alarm's PendingIntent is unwrapped to its
        // saved Intent and delivered by hand.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // NotifyReceiver reads key_title and key_body from the intent's "bundle" and posts a
        // notification, and its extras are read back below.
        new NotifyReceiver().onReceive(activity.getApplicationContext(), fired);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        say("notification: " + shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title")
                + " / " + shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
        // No BOOT_COMPLETED broadcast is sent here, so NotifyReceiver has not written the
        // key_devices_rb flag.
        say("rebooted: " + GameHelper.getReboot());

        say("Ads");
        // An app-open id is set before the ads start; AdmodeTest expects nothing to load while
        // this id is empty.
        Config.ADMODE_OPENAD_ID = "YOUR_OPENAD_AD_UNIT_ID";
        // The argument selects a tier; MaxAdsXTest expects initAds(3) to use the tier-3 banner
        // unit.
        MaxAdsX.getInstance().initAds(1);
        settle();
        say("MAX interstitial shown: " + MaxAdsX.getInstance().showAdsFull(0, "level_end"));
        say("MAX rewarded shown: " + MaxAdsX.getInstance().showAdsGift(0, "bonus"));
        say("MAX banner shown: " + MaxAdsX.getInstance().showBanner());
        MaxAdsX.getInstance().hideBanner();
        // AdmodeTest expects a show with nothing loaded to return false and to leave a load that
        // completes on settle, so the second call is made after settling.
        say("AdMob interstitial shown: " + Admode.getInstance().showAdsFull());
        settle();
        say("AdMob interstitial shown: " + Admode.getInstance().showAdsFull());
        say("AdMob rewarded shown: " + Admode.getInstance().showAdsGift());
        settle();
        say("AdMob rewarded shown: " + Admode.getInstance().showAdsGift());
        Admode.getInstance().requestBanner();
        settle();
        // The size is read after settling, once the requested banner has been added and laid out.
        say("AdMob banner " + Admode.getInstance().getWidthBanner() + "x" + Admode.getInstance().getHeightBanner()
                + " showing: " + Admode.getInstance().isShowBanner());
        Admode.getInstance().hideBanner();
        say("AdMob app-open shown: " + Admode.getInstance().showOpenAd());
        settle();
    }

    /**
     * Index into ShadowLog's list of the first entry not yet printed; it is static because say is
     * static, and it carries over between calls so each log line is printed at most once.
     */
    private static int printed = 0;

    // Prints what the plug-in and the stand-ins logged since the last call, then the line.
    private static void say(String line)
    {
        // Entries under other tags are skipped, but the index still moves past them, so the next
        // call never prints them either.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            if (TAGS.contains(logs.get(printed).tag)) {
                System.out.println("  [" + logs.get(printed).tag + "] " + logs.get(printed).msg);
            }
        }
        System.out.println(line);
    }

    // Lets the work posted to the main thread, and from the ads' own threads, run.
    private static void settle() throws InterruptedException
    {
        // Twenty rounds of idling the main looper with a 10 ms sleep after each give work posted
        // from background threads time to arrive; a single idle would miss tasks that get posted
        // after it returns.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
