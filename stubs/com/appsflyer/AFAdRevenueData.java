/*
 * Stand-in for AppsFlyer's ad revenue record: network, mediation, currency and amount.
 */
package com.appsflyer;

public class AFAdRevenueData
{
    private final String mMonetizationNetwork;
    private final MediationNetwork mMediationNetwork;
    private final String mCurrency;
    private final double mRevenue;

    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork, String currency, double revenue)
    {
        mMonetizationNetwork = monetizationNetwork;
        mMediationNetwork = mediationNetwork;
        mCurrency = currency;
        mRevenue = revenue;
    }

    @Override
    public String toString()
    {
        return mMonetizationNetwork + "/" + mMediationNetwork + " " + mRevenue + " " + mCurrency;
    }
}
