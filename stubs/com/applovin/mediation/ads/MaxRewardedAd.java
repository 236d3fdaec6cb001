/*
 * Stand-in for AppLovin MAX's rewarded ad (see MaxFullscreenAd): a show grants the reward before
 * the ad is hidden.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd
{
    private MaxRewardedAd(String adUnitId)
    {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId)
    {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener)
    {
        mListener = listener;
    }

    @Override
    void onShown(MaxAd ad)
    {
        ((MaxRewardedAdListener) mListener).onUserRewarded(ad, new MaxReward());
    }
}
