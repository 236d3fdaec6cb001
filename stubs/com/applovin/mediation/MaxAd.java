/*
 * Stand-in for an AppLovin MAX ad: its unit, format, network and the revenue it pays per display.
 */
package com.applovin.mediation;

public class MaxAd
{
    private final String mAdUnitId;
    private final MaxAdFormat mFormat;

    public MaxAd(String adUnitId, MaxAdFormat format)
    {
        mAdUnitId = adUnitId;
        mFormat = format;
    }

    public String getAdUnitId()
    {
        return mAdUnitId;
    }

    public MaxAdFormat getFormat()
    {
        return mFormat;
    }

    public String getNetworkName()
    {
        return "AppLovin";
    }

    public double getRevenue()
    {
        return 0.001;
    }
}
