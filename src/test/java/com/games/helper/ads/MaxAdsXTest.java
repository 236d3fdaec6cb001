/*
 * Tests MaxAdsX's MAX ads through the logs: messages to Unity, Firebase events under
 * "FirebaseAnalytics" and AppsFlyer calls. The tests cover loading per tier, fallback to Admode
 * while MAX reloads, retry timing after failed loads, reward reporting, banner visibility and
 * revenue logging. Delayed reloads and retries are reached exactly by advancing the main looper's
 * clock with idleFor rather than by settling.
 */
package com.games.helper.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.games.helper.PluginTestBase;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class MaxAdsXTest extends PluginTestBase
{
    private final MaxAdsX max = MaxAdsX.getInstance();

    /**
     * The trailing space after the name keeps, say, "ad_request" from also matching longer event
     * names that start with it.
     */
    private static List<String> events(String name)
    {
        return logs("FirebaseAnalytics").stream().filter(line -> line.startsWith("logEvent " + name + " "))
                .collect(Collectors.toList());
    }

    private MaxAdView banner()
    {
        return AdmodeTest.find(activity.getWindow().getDecorView(), MaxAdView.class);
    }

    @Test
    public void initAdsLoadsEveryPlacementAndTheBanner() throws Exception
    {
        max.initAds(3);
        settle();
        List<String> requests = events("ad_request");
        // One request for the interstitial and one for the rewarded ad; the banner shows up in the
        // AppsFlyer log instead, with the tier-3 unit.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0).contains("ad_format=INTER (String)") && requests.get(0).contains("is_load=1 (Integer)"));
        assertTrue(requests.get(1).contains("ad_format=REWARDED (String)") && requests.get(1).contains("is_load=1 (Integer)"));
        assertTrue(logs("AppsFlyer").get(0).contains("ad_unit=YOUR_MAX_BANNER_AD_UNIT_ID_TIER_3"));
    }

    @Test
    public void interstitialShowsThenFallsBackToAdmodeUntilItReloads() throws Exception
    {
        // Before initAds nothing is loaded, so the call fails.
        assertFalse(max.showAdsFull(0, "menu"));
        max.initAds(1);
        settle();
        // Platform 4 in the messages marks MAX; the ad reports shown (2) and then closed (7).
        assertTrue(max.showAdsFull(0, "level_end"));
        assertEquals(Arrays.asList("MyApp.nativeOnShowFull(2-4)", "MyApp.nativeOnShowFull(7-4)"), logs("Unity"));
        assertTrue(logs("AppsFlyer").contains("logEvent af_adshow {}"));
        assertTrue(events("ad_complete").get(0).contains("end_type=done (String)"));

        // MAX reloads 5 s after closing; until then Admode loads and shows.
        assertFalse(max.showAdsFull(0, "level_end"));
        // The failed call above is expected to start Admode's load; after settling, the show goes
        // through AdMob and reports platform 0.
        settle();
        assertTrue(max.showAdsFull(0, "level_end"));
        assertEquals("MyApp.nativeOnShowFull(2-0)", logs("Unity").get(2));
        // Advancing 5 s runs MAX's delayed reload; entries 2 and 3 are Admode's show and close, so
        // MAX's next show is entry 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(max.showAdsFull(-1, "level_end"));
        assertEquals("MyApp.nativeOnShowFull(2-4)", logs("Unity").get(4));
    }

    @Test
    public void aFailedLoadIsRetriedAfter2sDoublingTo64s() throws Exception
    {
        setOnline(false);
        max.initAds(1);
        settle();
        List<String> failures = events("ad_request");
        // Offline, the first attempt is logged with is_load=0 and an error code.
        assertTrue(failures.get(0).contains("is_load=0 (Integer)") && failures.get(0).contains("load_error_code=-1009 (Integer)"));
        // The delays double from 2 s and stay at 64 s; each round checks that nothing fires 1 ms
        // early and that both attempts fire exactly on time.
        for (long seconds : new long[] { 2, 4, 8, 16, 32, 64, 64 }) {
            int attempts = events("ad_request").size();
            // idleFor moves the looper clock ahead and runs only the tasks that fall due within
            // that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 - 1));
            assertEquals(attempts, events("ad_request").size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            // One interstitial and one rewarded attempt.
            assertEquals(attempts + 2, events("ad_request").size());
        }
    }

    @Test
    public void aFailedLoadAsksAdmodeToLoad() throws Exception
    {
        setOnline(false);
        max.initAds(1);
        settle();
        assertNull(Admode.getInstance().mFullView);
        // The interstitial's retry fails; the network is back by the time Admode is asked.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The network comes back before settling, so the Admode load requested by the failed retry
        // succeeds.
        setOnline(true);
        settle();
        assertNotNull(Admode.getInstance().mFullView);
    }

    @Test
    public void rewardedReportsTheEarnedReward() throws Exception
    {
        max.initAds(1);
        settle();
        assertTrue(max.showAdsGift(0, "bonus"));
        // 2 then 5: the ad was shown and the reward earned, both with platform 4.
        assertEquals(Arrays.asList("MyApp.nativeOnShowGift(2-4)", "MyApp.nativeOnShowGift(5-4)"), logs("Unity"));
        String complete = events("ad_complete").get(0);
        assertTrue(complete.contains("end_type=done (String)") && complete.contains("location=bonus (String)"));
    }

    @Test
    public void bannerShowsOnceLoadedAndHides() throws Exception
    {
        // With no banner loaded yet, showBanner returns false.
        assertFalse(max.showBanner());
        max.initAds(1);
        settle();
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertTrue(max.isShowBanner());
        max.hideBanner();
        assertEquals(View.GONE, banner().getVisibility());
        // Once loaded, the banner can be shown again after hideBanner without another load.
        assertTrue(max.showBanner());
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void bannerLoadedWhileHiddenStaysHidden() throws Exception
    {
        // PluginTestBase resets this to true, so this test alone has the banner finish loading
        // while it is meant to stay hidden.
        AdsHelper.isShowBanner = false;
        max.initAds(1);
        settle();
        assertEquals(View.GONE, banner().getVisibility());
        assertFalse(max.isShowBanner());
    }

    @Test
    public void revenueIsLoggedForThePlacementThatPaid() throws Exception
    {
        max.initAds(1);
        settle();
        max.showAdsFull(0, "level_end");
        List<String> revenue = logs("AppsFlyer").stream().filter(line -> line.startsWith("logAdRevenue"))
                .collect(Collectors.toList());
        // The banner's revenue comes first and the interstitial's second, at 0.001 USD.
        assertEquals(2, revenue.size());
        assertTrue(revenue.get(1).contains("APPLOVIN_MAX 0.001 USD") && revenue.get(1).contains("ad_type=INTER"));
        // The banner impression carries location "banner"; the interstitial's carries the
        // placement passed to showAdsFull.
        List<String> impressions = events("ad_impression");
        assertTrue(impressions.get(0).contains("location=banner (String)"));
        assertTrue(impressions.get(1).contains("location=level_end (String)") && impressions.get(1).contains("value=0.001 (Double)"));
    }
}
