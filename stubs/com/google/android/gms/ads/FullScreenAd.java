/*
 * The stand-in's common part of the Google Mobile Ads full-screen ads: a show answers shown,
 * (rewarded: the reward earned), then closed.
 */
package com.google.android.gms.ads;

public abstract class FullScreenAd
{
    private FullScreenContentCallback mCallback = new FullScreenContentCallback() { };

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        mCallback = callback;
    }

    protected void present(Runnable onShown)
    {
        mCallback.onAdShowedFullScreenContent();
        mCallback.onAdImpression();
        onShown.run();
        mCallback.onAdDismissedFullScreenContent();
    }
}
