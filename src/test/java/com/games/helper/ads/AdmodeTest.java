/*
 * Tests Admode's AdMob interstitial, rewarded, banner and app-open ads against the messages it
 * sends to Unity, logged under "Unity" as "MyApp.method(arg)". Each test starts from
 * PluginTestBase's fresh state, calls initAds, and alternates plug-in calls with settle so the
 * asynchronous loads can finish. Views are checked by searching the Activity's view tree.
 */
package com.games.helper.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.games.config.Config;
import com.games.helper.PluginTestBase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class AdmodeTest extends PluginTestBase
{
    private final Admode admode = Admode.getInstance();

    /**
     * Depth-first search for the first view of the given type, starting with the root itself;
     * returns null if there is none. MaxAdsXTest reuses it.
     */
    static <T extends View> T find(View view, Class<T> type)
    {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private AdView banner()
    {
        return find(activity.getWindow().getDecorView(), AdView.class);
    }

    @Test
    public void initAdsLetsTheFullScreenAdsLoad() throws Exception
    {
        // Before initAds nothing loads, even after settling.
        assertFalse(admode.showAdsFull());
        settle();
        assertFalse(admode.showAdsFull());
        admode.initAds(1);
        settle();
        // The first show after init still returns false; the ad is expected to be ready only after
        // the next settle.
        assertFalse(admode.showAdsFull());
        settle();
        assertTrue(admode.showAdsFull());
    }

    @Test
    public void interstitialShowsThenLoadsTheNextOne() throws Exception
    {
        admode.initAds(2);
        settle();
        // The result of this first call is not checked; the next call must show, and the one after
        // it must find a fresh ad already loaded.
        admode.showAdsFull();
        settle();
        assertTrue(admode.showAdsFull());
        settle();
        // Status 2 then 7 is one shown-then-closed interstitial, with platform 0 for AdMob.
        assertEquals(Arrays.asList("MyApp.nativeOnShowFull(2-0)", "MyApp.nativeOnShowFull(7-0)"), logs("Unity"));
        assertTrue(admode.showAdsFull());
    }

    @Test
    public void rewardedReportsFiveOnlyWhenTheRewardIsEarned() throws Exception
    {
        admode.initAds(1);
        settle();
        admode.showAdsGift();
        settle();
        assertTrue(admode.showAdsGift());
        settle();
        // Closed by the user before the reward: shown without the plug-in's reward listener.
        admode.mGiftView.show(activity, reward -> { });
        // The first show reports 2 then 5 because the reward was earned; the ad shown directly
        // reports 2 then 4.
        assertEquals(Arrays.asList("MyApp.nativeOnShowGift(2-0)", "MyApp.nativeOnShowGift(5-0)",
                "MyApp.nativeOnShowGift(2-0)", "MyApp.nativeOnShowGift(4-0)"), logs("Unity"));
    }

    @Test
    public void withNoNetworkNothingLoadsOrShows() throws Exception
    {
        setOnline(false);
        admode.initAds(1);
        settle();
        admode.showAdsFull();
        admode.showAdsGift();
        settle();
        assertFalse(admode.showAdsFull());
        assertFalse(admode.showAdsGift());
        // Offline, not even an interstitial object is kept.
        assertNull(admode.mFullView);
        assertEquals(0, logs("Unity").size());
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() throws Exception
    {
        admode.initAds(1);
        // The test expects a margin of 12.3 to give a bottom margin of 13.
        AdsHelper.mPositionBanner = 12.3f;
        admode.requestBanner();
        settle();
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(13, ((ViewGroup.MarginLayoutParams) banner().getLayoutParams()).bottomMargin);
        assertEquals(Collections.singletonList("MyApp.nativeOnVisibleBanner(1)"), logs("Unity"));
        assertTrue(admode.isShowBanner());
        assertEquals(banner().getHeight(), admode.getHeightBanner());
        assertEquals(banner().getWidth(), admode.getWidthBanner());
        admode.hideBanner();
        assertEquals(View.GONE, banner().getVisibility());
        // PluginTestBase does not reset mPositionBanner, so the test puts it back itself.
        AdsHelper.mPositionBanner = 0;
    }

    @Test
    public void bannerFailingItsFirstLoadIsRemovedButALoadedOneIsKept() throws Exception
    {
        admode.initAds(1);
        setOnline(false);
        admode.requestBanner();
        settle();
        // A banner whose first load fails is removed from the view tree and reported as not
        // showing.
        assertNull(banner());
        assertFalse(admode.isShowBanner());

        setOnline(true);
        admode.requestBanner();
        settle();
        // After one successful load, a reload that fails offline leaves the banner in place and
        // showing.
        setOnline(false);
        banner().loadAd(new AdRequest.Builder().build());
        settle();
        assertNotNull(banner());
        assertTrue(admode.isShowBanner());
    }

    @Test
    public void appOpenAdLoadsOnceTheSdkIsReadyAndReloadsAfterShowing() throws Exception
    {
        admode.initAds(1);
        settle();
        // With the empty id from PluginTestBase, no app-open ad loads.
        assertFalse(admode.showOpenAd());

        // Setting the id afterwards is enough: the ad loads over the following settles without
        // another initAds call.
        Config.ADMODE_OPENAD_ID = "open-ad";
        settle();
        assertFalse(admode.showOpenAd());
        settle();
        assertTrue(admode.showOpenAd());
        settle();
        assertEquals(Arrays.asList("MyApp.nativeOnShowOpenAd(1)", "MyApp.nativeOnShowOpenAd(0)"), logs("Unity"));
        assertTrue(admode.showOpenAd());
    }

    @Test
    public void contentIsCappedAtGOnlyWhenAsked() throws Exception
    {
        admode.initAds(1);
        settle();
        admode.showAdsFull();
        // Without mIsRqChl the rating stays empty; setting the flag just before showAdsGift is
        // enough for the G cap to apply.
        assertEquals("", MobileAds.getRequestConfiguration().getMaxAdContentRating());
        AdsHelper.mIsRqChl = true;
        admode.showAdsGift();
        assertEquals("G", MobileAds.getRequestConfiguration().getMaxAdContentRating());
    }
}
