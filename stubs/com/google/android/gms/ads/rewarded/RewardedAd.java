/*
 * Stand-in for the Google Mobile Ads rewarded ad: loads as MobileAds.answerLoad does; a show
 * answers shown, the reward earned, then closed.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd
{
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback)
    {
        MobileAds.answerLoad(context, () -> callback.onAdLoaded(new RewardedAd()), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener)
    {
        present(() -> rewardListener.onUserEarnedReward(new RewardItem()));
    }
}
