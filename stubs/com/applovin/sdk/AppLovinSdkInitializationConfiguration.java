/*
 * Stand-in for the AppLovin SDK's initialization settings: SDK key and mediation provider.
 */
package com.applovin.sdk;

public class AppLovinSdkInitializationConfiguration
{
    private final String mSdkKey;
    private final String mMediationProvider;

    private AppLovinSdkInitializationConfiguration(String sdkKey, String mediationProvider)
    {
        mSdkKey = sdkKey;
        mMediationProvider = mediationProvider;
    }

    public static Builder builder(String sdkKey)
    {
        return new Builder(sdkKey);
    }

    public static class Builder
    {
        private final String mSdkKey;
        private String mMediationProvider;

        private Builder(String sdkKey)
        {
            mSdkKey = sdkKey;
        }

        public Builder setMediationProvider(String provider)
        {
            mMediationProvider = provider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build()
        {
            return new AppLovinSdkInitializationConfiguration(mSdkKey, mMediationProvider);
        }
    }
}
