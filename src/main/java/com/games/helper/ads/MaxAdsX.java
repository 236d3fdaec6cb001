/*
 * Wraps AppLovin MAX mediation for a Unity activity: it picks interstitial, rewarded and banner ad
 * unit ids by tier, starts the SDK once, and then keeps one ad object per placement loaded. Failed
 * loads are retried with backoff, and each ad is reloaded after it is shown. Per-placement state
 * lives in parallel arrays indexed by placement, all created in initWithTier, so initAds must run
 * before any request or show call touches them. When MAX is not ready or has no loaded ad, show
 * calls fall back to Admode, and load failures also ask Admode to load. Requests, impressions,
 * completions, clicks and paid revenue are reported to Firebase Analytics, and revenue also goes
 * to AppsFlyer.
 */
package com.games.helper.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.facebook.ads.AdSettings;
import com.games.config.Config;
import com.games.helper.game.GameHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Singleton reached through getInstance. It registers itself as the revenue listener on every
 * interstitial, rewarded and banner ad it creates, so onAdRevenuePaid receives revenue for all
 * three formats.
 */
public class MaxAdsX implements MaxAdRevenueListener
{
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static MaxAdsX mInstance;

    /**
     * Parallel per-placement interstitial arrays hold the ad object, consecutive failed-load
     * count, show-in-progress flag, load and show start times, caller location and ad unit id; all
     * stay null until initWithTier runs.
     */
    private MaxInterstitialAd[] mInters = null;
    private int[] mRetryInters = null;
    private boolean[] mIsShowingInters = null;
    private long[] mTimeLoadInters = null;
    private long[] mTimeShowInters = null;
    private String[] mLocationInters = null;
    private String[] mIdenInters = null;

    /**
     * Rewarded counterparts of the interstitial arrays above, with the same indexing and lifetime.
     */
    private MaxRewardedAd[] mRewards = null;
    private int[] mRetryRewards = null;
    private boolean[] mIsShowingRewards = null;
    private long[] mTimeLoadRewards = null;
    private long[] mTimeShowRewards = null;
    private String[] mLocationRewards = null;
    private String[] mIdenRewards = null;

    private String mIdenBanner = null;
    private Handler mHandler = null;
    /**
     * Holds -1 before initAds, 0 while the SDK is initializing, and 1 once onSdkInitialized has
     * run; request and show methods act on MAX only at 1.
     */
    private int mIsInitAds = -1;
    /**
     * Set by onUserRewarded and cleared both at show time and on display; onAdHidden reads it to
     * tell a completed rewarded view from a quit one. It is a single flag shared by every rewarded
     * placement.
     */
    private boolean mIsCompleteReward = false;
    private MaxAdView mBannerView = null;
    /**
     * Becomes true after the banner's first successful load; showBanner and hideBanner do nothing
     * before that.
     */
    private boolean mIsLoadBanner = false;

    public static MaxAdsX getInstance()
    {
        if(mInstance == null) {
            mInstance = new MaxAdsX();
        }
        return mInstance;
    }

    /**
     * Delayed reloads are posted to a main-looper handler, so retried loadAd calls always run on
     * the UI thread, whichever thread the listener ran on.
     */
    public MaxAdsX()
    {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Fills the ad unit ids from tierAds: 1, 2 and 3 each have their own set, and any other value
     * uses the default set. It then allocates every per-placement array with cleared entries. The
     * null check on mIdenInters makes this run only once, so a later call with a different tier
     * keeps the first tier's ids.
     */
    private void initWithTier(int tierAds)
    {
        if(mIdenInters != null) return;

        if(tierAds == 1)
        {
            mIdenInters = new String[1];
            mIdenInters[0] = "YOUR_MAX_INTER_AD_UNIT_ID_TIER_1";

            mIdenRewards = new String[1];
            mIdenRewards[0] = "YOUR_MAX_REWARD_AD_UNIT_ID_TIER_1";

            mIdenBanner = "YOUR_MAX_BANNER_AD_UNIT_ID_TIER_1";
        }
        else if(tierAds == 2)
        {
            mIdenInters = new String[1];
            mIdenInters[0] = "YOUR_MAX_INTER_AD_UNIT_ID_TIER_2";

            mIdenRewards = new String[1];
            mIdenRewards[0] = "YOUR_MAX_REWARD_AD_UNIT_ID_TIER_2";

            mIdenBanner = "YOUR_MAX_BANNER_AD_UNIT_ID_TIER_2";
        }
        else if(tierAds == 3)
        {
            mIdenInters = new String[1];
            mIdenInters[0] = "YOUR_MAX_INTER_AD_UNIT_ID_TIER_3";

            mIdenRewards = new String[1];
            mIdenRewards[0] = "YOUR_MAX_REWARD_AD_UNIT_ID_TIER_3";

            mIdenBanner = "YOUR_MAX_BANNER_AD_UNIT_ID_TIER_3";
        }
        else
        {
            mIdenInters = new String[1];
            mIdenInters[0] = "YOUR_MAX_INTER_AD_UNIT_ID_DEFAULT";

            mIdenRewards = new String[1];
            mIdenRewards[0] = "YOUR_MAX_REWARD_AD_UNIT_ID_DEFAULT";

            mIdenBanner = "YOUR_MAX_BANNER_AD_UNIT_ID_DEFAULT";
        }

        mInters = new MaxInterstitialAd[Config.PLACEMENT_INTER];
        mRetryInters = new int[Config.PLACEMENT_INTER];
        mIsShowingInters = new boolean[Config.PLACEMENT_INTER];
        mTimeLoadInters = new long[Config.PLACEMENT_INTER];
        mTimeShowInters = new long[Config.PLACEMENT_INTER];
        mLocationInters = new String[Config.PLACEMENT_INTER];

        mRewards = new MaxRewardedAd[Config.PLACEMENT_REWARD];
        mRetryRewards = new int[Config.PLACEMENT_REWARD];
        mIsShowingRewards = new boolean[Config.PLACEMENT_REWARD];
        mTimeLoadRewards = new long[Config.PLACEMENT_REWARD];
        mTimeShowRewards = new long[Config.PLACEMENT_REWARD];
        mLocationRewards = new String[Config.PLACEMENT_REWARD];

        // Ad slots start null so requestAdsFull and requestAdsGift will create them, and locations
        // start as empty strings rather than null so the analytics bundles always receive a
        // string.
        for(int i = 0; i < Config.PLACEMENT_INTER; i++)
        {
            mInters[i] = null;
            mRetryInters[i] = 0;
            mIsShowingInters[i] = false;
            mTimeLoadInters[i] = 0;
            mTimeShowInters[i] = 0;
            mLocationInters[i] = "";
        }

        for(int i = 0; i < Config.PLACEMENT_REWARD; i++)
        {
            mRewards[i] = null;
            mRetryRewards[i] = 0;
            mIsShowingRewards[i] = false;
            mTimeLoadRewards[i] = 0;
            mTimeShowRewards[i] = 0;
            mLocationRewards[i] = "";
        }
    }

    /**
     * Ids are set before the init guard, so repeated calls cost nothing. The -1 check lets only
     * the first call start SDK initialization, and later calls return while the state is 0 or 1.
     */
    public void initAds(int tierAds)
    {
        initWithTier(tierAds);

        if(mIsInitAds != -1) return;
        mIsInitAds = 0;

        // Passes an empty data-processing options list to the Audience Network SDK, set before SDK
        // initialization so it is in place when mediated networks start.
        AdSettings.setDataProcessingOptions(new String[] {});

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY")
                .setMediationProvider("max")
                .build();
        AppLovinSdk.getInstance(UnityPlayer.currentActivity)
                .initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(AppLovinSdkConfiguration configuration)
                    {
                        // The state must become 1 before the requests below, because
                        // requestBanner, requestAdsFull and requestAdsGift all return early
                        // otherwise. Admode is initialized with the same tier only after MAX is
                        // ready.
                        mIsInitAds = 1;
                        requestBanner();

                        for(int i = 0; i < Config.PLACEMENT_INTER; i++) {
                            requestAdsFull(i);
                        }
                        for(int i = 0; i < Config.PLACEMENT_REWARD; i++) {
                            requestAdsGift(i);
                        }
                        Admode.getInstance().initAds(tierAds);
                    }
                });
    }

    /**
     * Schedules a reload of the existing interstitial object after duration milliseconds. It
     * restamps the load time so the next onAdLoaded or onAdLoadFailed measures from this attempt,
     * and it reuses mInters[idx] instead of creating a new object.
     */
    private void callLoadFull(int idx, long duration)
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                mTimeLoadInters[idx] = System.currentTimeMillis();
                mInters[idx].loadAd();
            }
        }, duration);
    }

    /**
     * Creates the interstitial for a placement once and starts its first load; after that its
     * listener keeps it loaded, so later calls stop at the non-null check. Out-of-range placements
     * are clamped to 0, so both -1 and PLACEMENT_INTER map to placement 0.
     * AdsHelper.mRequestInters can turn off any placement.
     */
    public void requestAdsFull(int placement)
    {
        if(mIsInitAds != 1) return;

        if(placement < 0 || placement >= mInters.length) {
            placement = 0;
        }
        if(!AdsHelper.mRequestInters[placement]) return;
        if(mInters[placement] != null) return;

        String iden = mIdenInters[placement];
        // A placement with an empty ad unit id is never created, so it stays null and showAdsFull
        // falls back to Admode for it.
        if(iden.length() == 0) return;

        // A final copy of the clamped placement lets every listener callback index the same slot.
        final int idx = placement;
        mInters[placement] = new MaxInterstitialAd(iden);
        mInters[placement].setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad)
            {
                // Load time is measured from the latest stamp, set either by the first request or
                // by callLoadFull on a retry.
                long durationMs = System.currentTimeMillis() - mTimeLoadInters[idx];
                logEvtRequest(ad.getFormat().getLabel(), "MAX", ad.getNetworkName(), idx, 1, 0, mRetryInters[idx], durationMs);

                // Resetting the count after success makes the next run of failures start again at
                // the shortest delay.
                mRetryInters[idx] = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error)
            {
                // On failure there is no MaxAd, so the format label is fixed as "INTER" and the
                // network as "null". A null error is logged as code -2.
                long durationMs = System.currentTimeMillis() - mTimeLoadInters[idx];
                int errCode = (error != null) ? error.getCode() : -2;
                logEvtRequest("INTER", "MAX", "null", idx, 0, errCode, mRetryInters[idx], durationMs);

                // Worked delays: retry count 1 gives 2^1 = 2 s, count 3 gives 8 s, and count 9
                // gives 2^min(6,9) = 64 s.
                mRetryInters[idx]++;
                // exponential backoff, capped at 64 seconds
                long retryInMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryInters[idx])));
                callLoadFull(idx, retryInMillis);

                //call load admode full!!
                UnityPlayer.currentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        Admode.getInstance().requestAdsFull();
                    }
                });
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                // The display time is what onAdHidden subtracts to get the ad_duration it logs.
                mTimeShowInters[idx] = System.currentTimeMillis();
                AdsHelper.javaOnShowFull(2, 4);

                GameHelper.logFirEventWithParams("af_adshow", "");
                GameHelper.logAFEvent("af_adshow", "");
            }

            @Override
            public void onAdHidden(final MaxAd ad)
            {
                long durationMs = System.currentTimeMillis() - mTimeShowInters[idx];
                // Clearing the flag lets showAdsFull accept the next request. A shown interstitial
                // must be loaded again, so a reload is scheduled 5 s later.
                mIsShowingInters[idx] = false;
                //auto load ads full
                long retryInMillis = TimeUnit.SECONDS.toMillis(5);
                callLoadFull(idx, retryInMillis);

                AdsHelper.javaOnShowFull(7, 4);
                logEvtComplete(ad.getFormat().getLabel(), "MAX", ad.getNetworkName(), "done", durationMs, idx, mLocationInters[idx]);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
            {
                // A failed display is logged as an impression with is_show 0, the error code and
                // zero revenue, and the same ad object is reloaded after 5 s.
                int errCode = (error != null) ? error.getCode() : -2;
                mIsShowingInters[idx] = false;
                //call retry ads full
                long retryInMillis = TimeUnit.SECONDS.toMillis(5);
                callLoadFull(idx, retryInMillis);
                logEvtImpression(ad.getFormat().getLabel(), "MAX", ad.getNetworkName(), idx, 0, errCode, 0.0, mLocationInters[idx]);
                AdsHelper.javaOnShowFull(7, 4);
            }

            @Override
            public void onAdClicked(final MaxAd ad)
            {
                logEvtClick(ad.getFormat().getLabel(), "MAX", ad.getNetworkName(), idx, mLocationInters[idx]);
            }
        });
        // Paid-revenue callbacks for this ad arrive in onAdRevenuePaid.
        mInters[idx].setRevenueListener(this);
        // Stamped right before the first load so that onAdLoaded can report how long the initial
        // request took.
        mTimeLoadInters[idx] = System.currentTimeMillis();
        mInters[placement].loadAd();
    }

    /**
     * Returns true when a MAX interstitial show has been dispatched; otherwise it returns whatever
     * Admode.showAdsFull returns. If the clamped placement is already showing it returns false
     * without trying Admode.
     */
    public boolean showAdsFull(int placement, String location)
    {
        if(mIsInitAds != 1) {
            return Admode.getInstance().showAdsFull();
        }

        if(placement < 0 || placement >= mInters.length) {
            placement = 0;
        }

        if(mIsShowingInters[placement]) return false;
        
        if(mInters[placement] != null && mInters[placement].isReady())
        {
            // The flag is set synchronously, before the UI post, so repeated calls made before the
            // UI thread runs are rejected. The location is kept for the complete, impression and
            // click logs.
            mIsShowingInters[placement] = true;
            mLocationInters[placement] = location;

            final int idx = placement;
            // showAd is posted to the UI thread because callers may be on another thread; true is
            // returned before the show actually happens.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInters[idx].showAd(UnityPlayer.currentActivity);
                }
            });
            return true;
        }

        return Admode.getInstance().showAdsFull();
    }

    /**
     * Rewarded counterpart of callLoadFull: it restamps the load time and reloads the same
     * MaxRewardedAd after the delay.
     */
    private void callLoadReward(int idx, long duration)
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                mTimeLoadRewards[idx] = System.currentTimeMillis();
                mRewards[idx].loadAd();
            }
        }, duration);
    }

    /**
     * Follows the same lifecycle as requestAdsFull, clamping and gating through
     * AdsHelper.mRequestRewards, but obtains the ad through MaxRewardedAd.getInstance instead of a
     * constructor.
     */
    public void requestAdsGift(int placement)
    {
        if(mIsInitAds != 1) return;

        if(placement < 0 || placement >= mRewards.length) {
            placement = 0;
        }
        if(!AdsHelper.mRequestRewards[placement]) return;
        if(mRewards[placement] != null) return;

        String iden = mIdenRewards[placement];
        if(iden.length() == 0) return;

        final int idx = placement;
        mRewards[placement] = MaxRewardedAd.getInstance(iden);
        mRewards[placement].setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad)
            {
                long durationMs = System.currentTimeMillis() - mTimeLoadRewards[idx];
                logEvtRequest(ad.getFormat().getLabel(), "MAX", ad.getNetworkName(), idx, 1, 0, mRetryRewards[idx], durationMs);

                mRetryRewards[idx] = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error)
            {
                long durationMs = System.currentTimeMillis() - mTimeLoadRewards[idx];
                int errCode = (error != null) ? error.getCode() : -2;
                // With no MaxAd available, the label is fixed as "REWARDED" and the network as
                // "null". The retry count logged is the value before this failure is counted.
                logEvtRequest("REWARDED", "MAX", "null", idx, 0, errCode, mRetryRewards[idx], durationMs);

                // Uses the same backoff as interstitials: 2 s after the first failure, doubling
                // each time up to 64 s from the sixth failure on.
                mRetryRewards[idx]++;
                // exponential backoff, capped at 64 seconds
                long retryInMillis = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, mRetryRewards[idx])));

                callLoadReward(idx, retryInMillis);

                //call load admode gift
                UnityPlayer.currentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        Admode.getInstance().requestAdsGift();
                    }
                });
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                // Clearing here as well ensures that only an onUserRewarded arriving during this
                // display marks the view as complete.
                mIsCompleteReward = false;
                AdsHelper.javaOnShowGift(2, 4);

                mTimeShowRewards[idx] = System.currentTimeMillis();

                GameHelper.logFirEventWithParams("af_adshow", "");
                GameHelper.logAFEvent("af_adshow", "");
            }

            @Override
            public void onAdHidden(final MaxAd ad)
            {
                long durationMs = System.currentTimeMillis() - mTimeShowRewards[idx];
                // The show flag is released and a reload is scheduled 5 s later before the result
                // is reported.
                mIsShowingRewards[idx] = false;
                //auto load ads gift
                long retryInMillis = TimeUnit.SECONDS.toMillis(5);
                callLoadReward(idx, retryInMillis);

                String endType = "";
                // When onUserRewarded fired during the view, this reports "done" and calls
                // javaOnShowGift(5, 4); otherwise it reports "quit" and calls javaOnShowGift(4,
                // 4).
                if(!mIsCompleteReward)
                {
                    endType = "quit";
                    AdsHelper.javaOnShowGift(4, 4);
                }
                else {
                    endType = "done";
                    AdsHelper.javaOnShowGift(5, 4);
                }

                logEvtComplete(ad.getFormat().getLabel(), "MAX", ad.getNetworkName(), endType, durationMs, idx, mLocationRewards[idx]);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
            {
                int errCode = (error != null) ? error.getCode() : -2;
                mIsShowingRewards[idx] = false;
                //call retry ads gift
                long retryInMillis = TimeUnit.SECONDS.toMillis(5);
                callLoadReward(idx, retryInMillis);

                // A display failure reports the same javaOnShowGift(4, 4) as a quit, and also logs
                // an impression with is_show 0 and the error code.
                AdsHelper.javaOnShowGift(4, 4);
                logEvtImpression(ad.getFormat().getLabel(), "MAX", ad.getNetworkName(), idx, 0, errCode, 0.0, mLocationRewards[idx]);
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward)
            {
                // Only records the grant; the game learns of it through onAdHidden.
                mIsCompleteReward = true;
            }

            @Override
            public void onAdClicked(final MaxAd ad)
            {
                logEvtClick(ad.getFormat().getLabel(), "MAX", ad.getNetworkName(), idx, mLocationRewards[idx]);
            }
        });
        mRewards[idx].setRevenueListener(this);
        mTimeLoadRewards[idx] = System.currentTimeMillis();
        mRewards[placement].loadAd();
    }

    /**
     * Mirrors showAdsFull for rewarded ads. It returns true once a MAX show is dispatched, false
     * if the placement is already showing, and otherwise the result of Admode.showAdsGift.
     */
    public boolean showAdsGift(int placement, String location)
    {
        if(mIsInitAds != 1) {
            return Admode.getInstance().showAdsGift();
        }

        if(placement < 0 || placement >= mRewards.length) {
            placement = 0;
        }

        if(mIsShowingRewards[placement]) return false;

        if(mRewards[placement] != null && mRewards[placement].isReady())
        {
            mIsShowingRewards[placement] = true;
            mLocationRewards[placement] = location;

            final int idx = placement;
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared right before the show so that a reward from an earlier view cannot
                    // carry over into this one.
                    mIsCompleteReward = false;
                    mRewards[idx].showAd(UnityPlayer.currentActivity);
                }
            });
            return true;
        }

        return Admode.getInstance().showAdsGift();
    }

    /**
     * Builds the banner once. It adds a full-screen RelativeLayout overlay to the activity
     * content, places a MaxAdView in it at full width and R.dimen.banner_height tall, anchored to
     * the bottom centre, and starts a load with the view hidden. Whether it becomes visible is
     * decided in onAdLoaded.
     */
    public void requestBanner()
    {
        if(mIsInitAds != 1) return;
        if(!AdsHelper.mRequestBanner) return;
        if(mBannerView != null) return;

        if(mIdenBanner == null || mIdenBanner.length() == 0) return;

        // The overlay covers the whole content area.
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout overlay = new RelativeLayout(UnityPlayer.currentActivity);
        overlay.setVisibility(View.VISIBLE);
        UnityPlayer.currentActivity.addContentView(overlay, overlayParams);

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, UnityPlayer.currentActivity.getResources().getDimensionPixelSize(R.dimen.banner_height));
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        mBannerView = new MaxAdView(mIdenBanner, MaxAdFormat.BANNER);
        mBannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad)
            {
                // Each load callback marks the banner as loaded and then applies
                // AdsHelper.isShowBanner, so a banner requested while hidden stays hidden.
                mIsLoadBanner = true;
                if(AdsHelper.isShowBanner)
                    showBanner();
                else
                    hideBanner();
            }

            // Load failures are not handled here, and mIsLoadBanner stays false until a load
            // succeeds.
            @Override
            public void onAdLoadFailed(final String s, final MaxError maxError) {
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            }

            @Override
            public void onAdExpanded(final MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
            }
        });
        mBannerView.setRevenueListener(this);

        mBannerView.setLayoutParams(bannerParams);
        mBannerView.setBackgroundColor(UnityPlayer.currentActivity.getResources()
                .getColor(R.color.bg_banner_color, UnityPlayer.currentActivity.getTheme()));
        overlay.addView(mBannerView);
        // Kept GONE until it loads and showBanner is called.
        mBannerView.setVisibility(View.GONE);
        mBannerView.loadAd();
    }

    /**
     * Returns false if the view does not exist or has not loaded yet. Otherwise it posts the
     * layout change to the UI thread and returns true before that work runs.
     */
    public boolean showBanner()
    {
        if(mBannerView == null) {
            return false;
        }
        if(!mIsLoadBanner) {
            return false;
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // Adding 0.5 before rounding rounds the position up, so 10.2 gives round(10.7) =
                // 11, and 10.0 gives round(10.5) = 11. The value is applied as a bottom margin,
                // raising the banner from the bottom edge.
                int bottomMargin = Math.round(AdsHelper.mPositionBanner+0.5f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBannerView.getLayoutParams();
                params.bottomMargin = bottomMargin;

                mBannerView.setLayoutParams(params);
                mBannerView.setVisibility(View.VISIBLE);
                // Auto refresh runs only while the banner is visible; hideBanner stops it again.
                mBannerView.startAutoRefresh();
            }
        });
        return true;
    }

    public void hideBanner()
    {
        if(mBannerView == null) return;
        if(!mIsLoadBanner) return;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                mBannerView.setVisibility(View.GONE);
                mBannerView.stopAutoRefresh();
            }
        });
    }

    /**
     * Reports the AdsHelper.isShowBanner setting rather than the view's real visibility, and
     * returns false until the banner view has been created.
     */
    public boolean isShowBanner() {
        if(mBannerView == null) return false;
        return AdsHelper.isShowBanner;
    }

    /**
     * Sends every paid impression to AppsFlyer as USD revenue tagged with the ad unit and format.
     * It then logs a Firebase ad_impression, finding the slot by matching the ad unit id against
     * interstitial ids, then rewarded ids, then the banner id. The first match wins, and an
     * unmatched id produces only the AppsFlyer record.
     */
    @Override
    public void onAdRevenuePaid(final MaxAd ad)
    {
        double revenue = ad.getRevenue();

        AFAdRevenueData adRevenueData = new AFAdRevenueData(
                ad.getNetworkName(),
                MediationNetwork.APPLOVIN_MAX,
                "USD",
                revenue
        );

        Map<String,Object> additionalParam = new HashMap<String,Object>();
        additionalParam.put("ad_unit", ad.getAdUnitId());
        additionalParam.put("ad_type", ad.getFormat().getLabel());
        AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, additionalParam);

        int placement = getPlacementInterFromIden(ad.getAdUnitId());
        if(placement >= 0 && placement < mInters.length)
        {
            logEvtImpression(ad.getFormat().getLabel(), "MAX", ad.getNetworkName(), placement, 1, 0, revenue, mLocationInters[placement]);
            return;
        }

        placement = getPlacementRewardFromIden(ad.getAdUnitId());
        if(placement >= 0 && placement < mRewards.length)
        {
            logEvtImpression(ad.getFormat().getLabel(), "MAX", ad.getNetworkName(), placement, 1, 0, revenue, mLocationRewards[placement]);
            return;
        }

        if(ad.getAdUnitId().equalsIgnoreCase(mIdenBanner)) {
            // The banner has no placement array, so it is logged as placement 0 with the fixed
            // location "banner".
            logEvtImpression(ad.getFormat().getLabel(), "MAX", ad.getNetworkName(), 0, 1, 0, revenue, "banner");
            return;
        }
    }

    /**
     * Case-insensitive linear search over the interstitial ids that returns the first matching
     * index, or -1 when none match.
     */
    private int getPlacementInterFromIden(String iden)
    {
        for(int i = 0; i < mIdenInters.length; i++)
        {
            if(mIdenInters[i].equalsIgnoreCase(iden)) return i;
        }
        return -1;
    }

    /**
     * Same search over the rewarded ids, also returning -1 when none match.
     */
    private int getPlacementRewardFromIden(String iden)
    {
        for(int i = 0; i < mIdenRewards.length; i++)
        {
            if(mIdenRewards[i].equalsIgnoreCase(iden)) return i;
        }
        return -1;
    }

    /**
     * Logs ad_request. isLoad is 1 on success and 0 on failure. retryCount is the number of
     * failures before this result, so a load that succeeds after two failures reports 2.
     */
    private void logEvtRequest(final String adFormat, final String adPlatform, final String adNetwork,
                               final int placement, final int isLoad, final int loadErrCode,
                               final int retryCount, final long durationMs)
    {
        Bundle params = new Bundle();

        params.putString("ad_format", adFormat);
        params.putString("ad_platform", adPlatform);
        params.putString("ad_network", adNetwork);
        params.putInt("placement", placement);
        params.putInt("is_load", isLoad);
        params.putInt("load_error_code", loadErrCode);
        params.putInt("retry_count", retryCount);
        params.putLong("load_time", durationMs);

        FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent("ad_request", params);
    }

    /**
     * Logs ad_impression. The revenue callback calls it with is_show 1 and the paid revenue, and
     * display failures call it with is_show 0, the error code and 0.0. The currency is always USD.
     */
    private void logEvtImpression(final String adFormat, final String adPlatform, final String adNetwork,
                                  final int placement, final int isShow, final int showErrCode,
                                  final double revenue, final String location)
    {
        Bundle params = new Bundle();

        params.putString("ad_format", adFormat);
        params.putString("ad_platform", adPlatform);
        params.putString("ad_network", adNetwork);
        params.putInt("placement", placement);
        params.putInt("is_show", isShow);
        params.putInt("show_error_code", showErrCode);
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        params.putString("location", location);

        FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent("ad_impression", params);
    }

    /**
     * Logs ad_complete with the end type ("done" or "quit") and the milliseconds between display
     * and hide.
     */
    private void logEvtComplete(final String adFormat, final String adPlatform, final String adNetwork,
                                final String endType, final long durationMs, final int placement, final String location)
    {
        Bundle params = new Bundle();

        params.putString("ad_format", adFormat);
        params.putString("ad_platform", adPlatform);
        params.putString("ad_network", adNetwork);
        params.putString("end_type", endType);
        params.putLong("ad_duration", durationMs);
        params.putInt("placement", placement);
        params.putString("location", location);

        FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent("ad_complete", params);
    }

    /**
     * Sends af_adclick through both GameHelper loggers, then a detailed Firebase adx_click_s event
     * with format, network, placement and location.
     */
    private void logEvtClick(final String adFormat, final String adPlatform, final String adNetwork, final int placement, String location)
    {
        GameHelper.logAFEvent("af_adclick", "");
        GameHelper.logFirEventWithParams("af_adclick", "");

        Bundle params = new Bundle();

        params.putString("ad_format", adFormat);
        params.putString("ad_platform", adPlatform);
        params.putString("ad_network", adNetwork);
        params.putInt("placement", placement);
        params.putString("location", location);

        FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent("adx_click_s", params);
    }
}
