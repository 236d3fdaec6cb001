/*
 * Stand-in for AppLovin MAX's interstitial ad (see MaxFullscreenAd).
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd
{
    public MaxInterstitialAd(String adUnitId)
    {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener)
    {
        mListener = listener;
    }
}
