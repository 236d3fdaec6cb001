/*
 * Stand-in for the Google Mobile Ads banner: a real View whose load answers its listener as
 * MobileAds.answerLoad does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdSize(AdSize adSize)
    {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId)
    {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener)
    {
        mAdListener = listener;
    }

    /**
     * No check here that ad size and unit ID are set; Google Mobile Ads throws
     * IllegalStateException.
     */
    public void loadAd(AdRequest request)
    {
        MobileAds.answerLoad(getContext(),
                () -> { if (mAdListener != null) mAdListener.onAdLoaded(); },
                error -> { if (mAdListener != null) mAdListener.onAdFailedToLoad(error); });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext()));
    }
}
