/*
 * Stand-in for AppLovin MAX's banner: a real View, on the Context given to
 * AppLovinSdk.getInstance, that loads as MaxFullscreenAd does and pays its revenue once loaded.
 */
package com.applovin.mediation.ads;

import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends View
{
    private final MaxAd mAd;
    private MaxAdViewAdListener mListener;
    private MaxAdRevenueListener mRevenueListener;

    public MaxAdView(String adUnitId, MaxAdFormat format)
    {
        super(AppLovinSdk.context());
        mAd = new MaxAd(adUnitId, format);
    }

    public void setListener(MaxAdViewAdListener listener)
    {
        mListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener)
    {
        mRevenueListener = listener;
    }

    public void loadAd()
    {
        MaxFullscreenAd.answerLoad(() -> {
            mListener.onAdLoaded(mAd);
            if (mRevenueListener != null) {
                mRevenueListener.onAdRevenuePaid(mAd);
            }
        }, () -> mListener.onAdLoadFailed(mAd.getAdUnitId(), new MaxError(MaxError.NO_NETWORK)));
    }

    /**
     * This and stopAutoRefresh do nothing here, while the MAX banner's methods start and stop its
     * automatic reloads.
     */
    public void startAutoRefresh()
    {
    }

    public void stopAutoRefresh()
    {
    }
}
