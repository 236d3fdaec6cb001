/*
 * Stand-in for Firebase Remote Config's settings: it keeps the minimum fetch interval.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings
{
    private final long mMinimumFetchInterval;

    private FirebaseRemoteConfigSettings(long minimumFetchInterval)
    {
        mMinimumFetchInterval = minimumFetchInterval;
    }

    public static class Builder
    {
        /**
         * Unset, this stub keeps 0; Firebase defaults to 12 hours.
         */
        private long mMinimumFetchInterval;

        public Builder setMinimumFetchIntervalInSeconds(long seconds)
        {
            mMinimumFetchInterval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build()
        {
            return new FirebaseRemoteConfigSettings(mMinimumFetchInterval);
        }
    }
}
