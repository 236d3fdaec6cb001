/*
 * Tests GameHelper's sharing, rating, vibration, remote config and analytics calls. It inspects
 * the intents the activity starts, the Robolectric vibrator shadow, and the messages logged under
 * "Unity", "ReviewManager", "AppsFlyer" and "FirebaseAnalytics". Remote config tests point the
 * "remoteconfig.file" system property at another file for one fetch, then put the previous value
 * back.
 */
package com.games.helper.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Vibrator;

import com.games.helper.PluginTestBase;
import com.unity3d.player.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class GameServicesTest extends PluginTestBase
{
    /**
     * Asserts that the next started activity is a chooser wrapping a plain-text ACTION_SEND whose
     * subject is the app name. Returns the wrapped intent so each test can check its text.
     */
    private Intent sharedIntent()
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send;
    }

    @Test
    public void shareAppSharesTheStoreLinkOfThisPackage()
    {
        // The shared link is the Play Store page built from the activity's own package name.
        GameHelper.shareApp();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareTextSharesTheGivenText()
    {
        GameHelper.shareText("I scored 1200!");
        assertEquals("I scored 1200!", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateLaunchesTheReviewFlowWhereThePlayStoreIsInstalled() throws Exception
    {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing the com.android.vending package makes the in-app review flow available, so
        // rate() logs one review request and starts no activity.
        shadowOf(activity.getPackageManager()).installPackage(store);
        GameHelper.rate();
        settle();
        assertEquals(1, logs("ReviewManager").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateOpensTheStorePageWhenNoReviewFlowCanBeHad() throws Exception
    {
        GameHelper.rate();
        settle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), view.getDataString());
        assertEquals(0, logs("ReviewManager").size());
    }

    @Test
    public void vibrationShortIsShorterForAButton()
    {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A button press gives 50 ms; anything else gives 120 ms.
        GameHelper.vibrationShort(true);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        GameHelper.vibrationShort(false);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void vibrationTimeVibratesForTheGivenMilliseconds()
    {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        GameHelper.vibrationTime(300, 2);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    /** Fetches from the given server file, then points back at the sample. */
    private static void getIdxShowAdsFrom(String serverFile) throws Exception
    {
        // System.setProperty returns the previous value, kept here so the finally block can
        // restore it.
        String sample = System.setProperty("remoteconfig.file", serverFile);
        try {
            GameHelper.getIdxShowAds();
            settle();
        } finally {
            System.setProperty("remoteconfig.file", sample);
        }
    }

    @Test
    public void getIdxShowAdsSendsTheFetchedConfigAndAMissingKeyAsEmpty() throws Exception
    {
        File server = File.createTempFile("remoteconfig", ".properties");
        Files.write(server.toPath(), Arrays.asList("maxver=7", "time=45", "tierad=3", "dt_abt=B"));
        getIdxShowAdsFrom(server.getPath());
        // 7, 45 and 3 come from maxver, time and tierad in that order, followed by two 0 fields.
        // dt_abt's B goes to nativeOnDataAB, and nativeOnCfData() comes last.
        assertEquals(Arrays.asList("MyApp.nativeOnGetFull(7-45-3-0-0)", "MyApp.nativeOnDataAB(B)", "MyApp.nativeOnCfData()"),
                logs("Unity"));
    }

    @Test
    public void getIdxShowAdsReportsAFailedFetch() throws Exception
    {
        // The path cannot be read, so only the failure message reaches Unity.
        getIdxShowAdsFrom("/nonexistent/remoteconfig.properties");
        assertEquals(Collections.singletonList("MyApp.nativeOnGetFullFail()"), logs("Unity"));
    }

    @Test
    public void logAFEventLogsTheJsonParameters() throws Exception
    {
        // The JSON string is parsed into a map that AppsFlyer logs as {level=3}.
        GameHelper.logAFEvent("level_up", "{\"level\":3}");
        settle();
        assertEquals(Collections.singletonList("logEvent level_up {level=3}"), logs("AppsFlyer"));
    }

    @Test
    public void logFirEventTypesEachValueAndLeavesOutTheUnmatched() throws Exception
    {
        GameHelper.logFirEventWithParams("level_up",
                "{\"level\":3,\"coins\":5000000000,\"score\":1.5,\"name\":\"a\",\"won\":true,\"items\":[1],\"more\":{}}");
        settle();
        // Each value keeps its JSON type. 3 fits an int and becomes Integer, while 5000000000
        // exceeds the int range and becomes Long. 1.5 becomes Double, "a" String and true Boolean.
        // The array and the object are left out, and the log lists keys alphabetically rather than
        // in input order.
        assertEquals(Collections.singletonList("logEvent level_up {coins=5000000000 (Long), level=3 (Integer), "
                + "name=a (String), score=1.5 (Double), won=true (Boolean)}"), logs("FirebaseAnalytics"));
    }

    @Test
    public void emptyParametersLogTheEventAloneAndMalformedJsonIsDropped() throws Exception
    {
        GameHelper.logAFEvent("start", "");
        GameHelper.logFirEventWithParams("start", "");
        GameHelper.logAFEvent("broken", "{level:");
        GameHelper.logFirEventWithParams("broken", "[1]");
        // An empty string logs the event with no parameters. "{level:" does not parse, and "[1]"
        // is not an object, so neither "broken" event is logged anywhere.
        settle();
        assertEquals(Collections.singletonList("logEvent start {}"), logs("AppsFlyer"));
        assertEquals(Collections.singletonList("logEvent start {}"), logs("FirebaseAnalytics"));
    }

    @Test
    public void setFirUserPropertySetsTheProperty() throws Exception
    {
        GameHelper.setFirUserProperty("vip", "1");
        settle();
        assertEquals(Collections.singletonList("setUserProperty vip=1"), logs("FirebaseAnalytics"));
    }
}
