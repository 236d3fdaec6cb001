/*
 * Lazily created singleton that drives the Google Mobile Ads SDK for the Unity activity, handling
 * interstitial, rewarded, banner and app-open ads. initAds must run first: it fixes the ad unit
 * ids from a tier and starts SDK setup, and the interstitial, rewarded and app-open loaders do
 * nothing until the completion callback sets isInitAds to 2. Each full-screen format keeps one
 * cached ad plus loading and showing flags; a show call either displays the cached ad on the UI
 * thread or starts a load, and dismissal clears the cache and loads the next one. Outcomes go back
 * through static AdsHelper callbacks as numeric or string codes, while AdsHelper's static flags
 * gate the content rating, banner and app-open requests and banner visibility.
 */
package com.games.helper.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.games.config.Config;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.player.UnityPlayer;

public class Admode {
    /**
     * Each loading flag is set before an async load and cleared in both its success and failure
     * callbacks, so overlapping request calls return early instead of starting a second load.
     */
    private boolean isLoadingFull = false;
    private boolean isLoadingGift = false;
    private boolean isLoadingOpenAd = false;
    /**
     * Set by showOpenAd and cleared only when the app-open ad is dismissed or fails to show.
     */
    private boolean isShowingOpenAd = false;

    private static Admode mInstance=null;
    private Admode() {}
    /**
     * Created on the first call and reused afterwards; the private constructor makes this the only
     * way in, so every caller shares the flags and cached ads below.
     */
    public static Admode getInstance(){
        if(mInstance == null){
            mInstance = new Admode();
        }
        return mInstance;
    }

    /**
     * Non-null means a loaded interstitial is ready to show; it is cleared on dismissal but kept
     * when showing fails.
     */
    public InterstitialAd mFullView=null;
    public RewardedAd mGiftView=null;
    private AdView mBannerView=null;
    /**
     * Ad unit ids stay null until initWithTier runs, and each request method returns without
     * loading while its id is null or empty.
     */
    private String mIdenInter=null;
    private String mIdenReward=null;
    private String mIdenBanner=null;


    /**
     * 0 means setup not started, 1 means SDK setup in progress, 2 means setup finished.
     */
    private int isInitAds = 0;
    /**
     * Set by the earned-reward listener, reset when a rewarded ad appears, and read on dismissal
     * to choose the reported status.
     */
    private boolean isCompleteReward=false;
    /**
     * Becomes true after the first successful banner load; from then on, load failures no longer
     * tear the banner down.
     */
    private boolean isShowedBn=false;
    /**
     * -1 before any rewarded request, 0 while loading or after a failed load, 1 once a rewarded ad
     * is cached.
     */
    private int mStatusGift = -1;

    /**
     * Set when a show is posted and cleared on dismissal or failure to show, so a second show call
     * in between returns false.
     */
    private boolean mAmIsShowingFull =false;
    private boolean mAmIsShowingGift =false;

    /**
     * Runs its body only once: after mIdenInter is set, later calls keep the first ids, so
     * initAds(2) followed by initAds(1) still uses the tier-2 set. Any tier other than 1, 2 or 3,
     * such as 0 or 7, takes the default set.
     */
    private void initWithTier(int tier){
        if(mIdenInter !=null){
            return;
        }
        if(tier==1){
            mIdenInter="YOUR_INTER_AD_UNIT_ID_TIER_1";
            mIdenReward="YOUR_REWARD_AD_UNIT_ID_TIER_1";
            mIdenBanner="YOUR_BANNER_AD_UNIT_ID_TIER_1";
        }else if(tier==2){
            mIdenInter="YOUR_INTER_AD_UNIT_ID_TIER_2";
            mIdenReward="YOUR_REWARD_AD_UNIT_ID_TIER_2";
            mIdenBanner="YOUR_BANNER_AD_UNIT_ID_TIER_2";
        }else if(tier==3){
            mIdenInter="YOUR_INTER_AD_UNIT_ID_TIER_3";
            mIdenReward="YOUR_REWARD_AD_UNIT_ID_TIER_3";
            mIdenBanner="YOUR_BANNER_AD_UNIT_ID_TIER_3";
        }else{
            mIdenInter="YOUR_INTER_AD_UNIT_ID_DEFAULT";
            mIdenReward="YOUR_REWARD_AD_UNIT_ID_DEFAULT";
            mIdenBanner="YOUR_BANNER_AD_UNIT_ID_DEFAULT";
        }
    }

    public void initAds(int tier){
        initWithTier(tier);
        // The ids are set on every call, but SDK setup starts only once, because isInitAds moves
        // to 1 right away and repeated calls return here.
        if(isInitAds!=0){
            return;
        }
        isInitAds=1;
        new Thread(()->
                // Initialize the Google Mobile Ads SDK on a background thread.
                MobileAds.initialize(UnityPlayer.currentActivity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // Only the app-open ad is requested automatically once setup finishes;
                        // interstitial, rewarded and banner ads wait for their own request calls.
                        isInitAds=2;
                        requestOpenAd();
                    }
                })).start();
    }

    // Limits ad content rating to "G" when requested by AdsHelper.
    private void setRequestConfiguration(){
        // Called before every load. The SDK configuration is global, so once the G cap has been
        // applied it stays on the SDK for later requests.
        if(!AdsHelper.mIsRqChl){
            return;
        }
        RequestConfiguration.Builder requestConfigurationBuilder =
                MobileAds.getRequestConfiguration().toBuilder();
        requestConfigurationBuilder.setMaxAdContentRating("G");
        MobileAds.setRequestConfiguration(requestConfigurationBuilder.build());
    }


    public void requestAdsFull(){
        // Guards run in order: SDK ready, nothing cached, id present, no load in flight.
        if(isInitAds!=2){
            return;
        }
        if(mFullView!=null){
            return;
        }
        if(mIdenInter ==null || mIdenInter.length()==0){
            return;
        }
        if(isLoadingFull==true){
            return;
        }
        isLoadingFull=true;
        setRequestConfiguration();
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(UnityPlayer.currentActivity, mIdenInter, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The full-screen callback reports 2 to AdsHelper when the interstitial
                        // appears and 7 when it closes or fails to show.
                        isLoadingFull=false;
                        mFullView = interstitialAd;
                        mFullView.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // mFullView stays cached here, so the next showAdsFull call tries
                                // the same ad again.
                                mAmIsShowingFull =false;
                                AdsHelper.javaOnShowFull(7,0);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                //google call back đang show
                                AdsHelper.javaOnShowFull(2,0);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                //google call back đã đóng
                                //Load lại fullview
                                AdsHelper.javaOnShowFull(7,0);
                                // Clearing the cache before requestAdsFull is required, because
                                // that method returns early while mFullView is non-null.
                                mAmIsShowingFull =false;
                                mFullView = null;
                                requestAdsFull();
                            }

                            @Override
                            public void onAdImpression() {
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No retry is scheduled here; the next showAdsFull call that finds no ad
                        // starts a new load.
                        isLoadingFull=false;
                        mFullView = null;
                    }
                });
    }

    /**
     * Returns true only when a cached ad has been handed to the UI thread. It returns false while
     * one is showing, and also when none is cached, in which case it starts a load so a later call
     * can succeed.
     */
    public boolean showAdsFull(){
        if(mAmIsShowingFull){
            return false;
        }
        if(mFullView!=null){
            // The flag is set before posting, so a second call made before the UI thread runs the
            // show returns false.
            mAmIsShowingFull =true;
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() { mFullView.show(UnityPlayer.currentActivity); }
            });
            return true;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() { requestAdsFull(); }
        });
        return false;
    }



    public void requestAdsGift(){
        if(isInitAds!=2){
            return;
        }
        if(mGiftView!=null){
            return;
        }
        if(mIdenReward ==null || mIdenReward.length()==0){
            return;
        }
        if(isLoadingGift==true){
            return;
        }
        // mStatusGift is written but the shown code never reads it back.
        mStatusGift=0;
        isLoadingGift=true;
        setRequestConfiguration();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(UnityPlayer.currentActivity, mIdenReward, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                mStatusGift=1;
                isLoadingGift=false;
                mGiftView = rewardedAd;
                mGiftView.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mAmIsShowingGift =false;
                        AdsHelper.javaOnShowGift(4,0);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Resetting here keeps a reward from an earlier show from counting for
                        // this one.
                        isCompleteReward=false;
                        AdsHelper.javaOnShowGift(2,0);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Reports 5 when the user earned the reward and 4 when they closed early,
                        // the same code used for a failed show.
                        if(!isCompleteReward){
                            AdsHelper.javaOnShowGift(4,0);
                        }else{
                            AdsHelper.javaOnShowGift(5,0);
                        }
                        mAmIsShowingGift =false;
                        // Clearing before requestAdsGift is needed, since that method skips
                        // loading while mGiftView is set.
                        mGiftView=null;
                        requestAdsGift();
                    }

                    @Override
                    public void onAdImpression() {

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mStatusGift=0;
                isLoadingGift=false;
                mGiftView = null;
            }
        });
    }

    /**
     * Returns true only when a cached rewarded ad is posted for display; otherwise it triggers a
     * load on the UI thread and returns false.
     */
    public boolean showAdsGift(){
        if(mAmIsShowingGift){
            return false;
        }
        if(mGiftView!=null){
            mAmIsShowingGift =true;
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new listener is attached on every show; its only job is to set
                    // isCompleteReward, which the dismissal callback reads.
                    OnUserEarnedRewardListener onUserEarnedRewardListener = new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            isCompleteReward=true;
                        }
                    };
                    mGiftView.show(UnityPlayer.currentActivity,onUserEarnedRewardListener);
                }
            });
            return true;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestAdsGift();
            }
        });
        return false;
    }


    /**
     * Unlike the other loaders, this does not wait for isInitAds to reach 2. It needs
     * AdsHelper.mRequestBanner and a banner id, and keeps at most one banner at a time. It builds
     * views directly, so it must be called on the UI thread.
     */
    public void requestBanner(){
        if(mBannerView!=null){
            return;
        }
        if(!AdsHelper.mRequestBanner){
            return;
        }
        if(mIdenBanner ==null || mIdenBanner.length()==0){
            return;
        }
        // A full-screen RelativeLayout is laid over the activity content, and the banner sits at
        // its bottom centre.
        FrameLayout.LayoutParams adsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        adsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adsParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        RelativeLayout adsLayout = new RelativeLayout(UnityPlayer.currentActivity);
        adsLayout.setVisibility(View.VISIBLE);
        UnityPlayer.currentActivity.addContentView(adsLayout, adsLayoutParams);
        mBannerView = new AdView(UnityPlayer.currentActivity);
        mBannerView.setAdSize(AdSize.BANNER);
        mBannerView.setAdUnitId(mIdenBanner);
        adsLayout.addView(mBannerView,adsParams);
        setRequestConfiguration();
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerView.loadAd(adRequest);
        // The banner stays GONE while loading; onAdLoaded decides whether it becomes visible.
        mBannerView.setVisibility(View.GONE);
        mBannerView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                 // A failure before any successful load removes the banner and its container and
                 // nulls mBannerView, which lets requestBanner build a fresh one; once a banner
                 // has loaded, later failures leave it in place.
                 if(isShowedBn){
                    return;
                }
                if(mBannerView==null){
                    return;
                }
                // Remove the banner and its container so a new one can be requested.
                ViewGroup parentAdView = (ViewGroup) mBannerView.getParent();
                if(parentAdView!=null){
                    parentAdView.removeView(mBannerView);
                    ViewGroup parentLayout = (ViewGroup) parentAdView.getParent();
                    if(parentLayout!=null){
                        parentLayout.removeView(parentAdView);
                    }
                }
                mBannerView=null;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(mBannerView==null){
                    return;
                }
                // Visibility follows AdsHelper.isShowBanner at the moment the load completes.
                isShowedBn=true;
                mBannerView.requestLayout();
                if(AdsHelper.isShowBanner){
                    showBanner();
                }else {
                    hideBanner();
                }
            }
        });
    }
    /**
     * Returns true whenever a banner exists, even before the UI work runs.
     */
    public boolean showBanner(){
        if(mBannerView==null){
            return false;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // AdsHelper.mPositionBanner plus 0.5 is rounded to whole pixels for the bottom
                // margin; a position of 12.3 becomes round(12.8) = 13.
                int pxPos= Math.round(AdsHelper.mPositionBanner+0.5f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mBannerView.getLayoutParams();
                params.bottomMargin = pxPos;
                mBannerView.setLayoutParams(params);
                mBannerView.setVisibility(View.VISIBLE);
                // Only showing is reported to AdsHelper; hideBanner sends no matching callback.
                AdsHelper.javaOnVisibleBanner("1");
            }
        });
        return true;
    }
    /**
     * Hiding keeps the AdView and its container attached, so showBanner can reveal the banner
     * again without a reload.
     */
    public void hideBanner(){
        if(mBannerView==null){
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerView.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Reports AdsHelper's requested visibility rather than the view's actual state, and false when
     * no banner exists.
     */
    public boolean isShowBanner(){
        if(mBannerView==null){
            return false;
        }
        return AdsHelper.isShowBanner;
    }

    public int getHeightBanner(){
        // The standard banner size is converted to pixels using the current activity's display
        // density.
        return AdSize.BANNER.getHeightInPixels(UnityPlayer.currentActivity);
    }
    public int getWidthBanner(){
        return AdSize.BANNER.getWidthInPixels(UnityPlayer.currentActivity);
    }



    /**
     * Holds the loaded app-open ad until it is shown; it is cleared on dismissal or when showing
     * fails.
     */
    private AppOpenAd mAppOpenAd = null;
    private boolean isOpenAdAvailable(){
         return mAppOpenAd != null;
    }
    public void requestOpenAd() {
        if(isInitAds!=2){
            return;
        }
        if(!AdsHelper.mRequestOpenAd){
            return;
        }
        // The app-open id comes from Config, not from the tier chosen in initWithTier.
        if(Config.ADMODE_OPENAD_ID.length()==0){
            return;
        }
        if(isLoadingOpenAd || isOpenAdAvailable()){
            return;
        }
        // The flag is set before the load is posted to the UI thread, so calls arriving in the
        // meantime return early.
        isLoadingOpenAd=true;
        setRequestConfiguration();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest request = new AdRequest.Builder().build();
                AppOpenAd.load(UnityPlayer.currentActivity, Config.ADMODE_OPENAD_ID, request, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        mAppOpenAd = ad;
                        isLoadingOpenAd=false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failure nothing is cached, so the next showOpenAd call requests
                        // again.
                        isLoadingOpenAd=false;
                    }
                });
            }
        });
    }
    /**
     * Returns false while an app-open ad is showing, or when none is cached, in which case it
     * requests one. Otherwise it reports "1" to AdsHelper once the ad appears, and "0" after it
     * closes or fails to show, followed by a reload in either case.
     */
    public boolean showOpenAd() {
        if(isShowingOpenAd){
            return false;
        }
        if (!isOpenAdAvailable()) {
            requestOpenAd();
            return false;
        }
        isShowingOpenAd=true;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is attached just before each show, and both end paths clear the
                // cache first so requestOpenAd is not blocked by isOpenAdAvailable.
                mAppOpenAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mAppOpenAd = null;
                                isShowingOpenAd=false;
                                requestOpenAd();
                                AdsHelper.javaOnShowOpenAd("0");
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mAppOpenAd = null;
                                isShowingOpenAd=false;
                                requestOpenAd();
                                AdsHelper.javaOnShowOpenAd("0");
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                AdsHelper.javaOnShowOpenAd("1");
                            }
                        });
                mAppOpenAd.show(UnityPlayer.currentActivity);
            }
        });
        return true;
    }

}
