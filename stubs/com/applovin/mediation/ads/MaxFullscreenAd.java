/*
 * The stand-in's common part of AppLovin MAX's interstitial and rewarded ads: a load answers on
 * the main thread, loaded while the device has an active network and failed while it has none; a
 * show answers displayed, the revenue paid, (rewarded: the reward), then hidden.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public abstract class MaxFullscreenAd
{
    private final MaxAd mAd;
    private boolean mIsReady = false;
    MaxAdListener mListener;
    private MaxAdRevenueListener mRevenueListener;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format)
    {
        mAd = new MaxAd(adUnitId, format);
    }

    static void answerLoad(Runnable onLoaded, Runnable onFailed)
    {
        ConnectivityManager cm = (ConnectivityManager) AppLovinSdk.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(online ? onLoaded : onFailed);
    }

    public void setRevenueListener(MaxAdRevenueListener listener)
    {
        mRevenueListener = listener;
    }

    public void loadAd()
    {
        answerLoad(() -> {
            mIsReady = true;
            mListener.onAdLoaded(mAd);
        }, () -> mListener.onAdLoadFailed(mAd.getAdUnitId(), new MaxError(MaxError.NO_NETWORK)));
    }

    public boolean isReady()
    {
        return mIsReady;
    }

    public void showAd(Activity activity)
    {
        mIsReady = false;
        mListener.onAdDisplayed(mAd);
        if (mRevenueListener != null) {
            mRevenueListener.onAdRevenuePaid(mAd);
        }
        onShown(mAd);
        mListener.onAdHidden(mAd);
    }

    void onShown(MaxAd ad) { }
}
