/*
 * Stand-in for the AppLovin SDK: it keeps the Context that it is got with, which its ads use, and
 * its initialization answers on the main thread.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk
{
    private static AppLovinSdk sInstance;

    private final Context mContext;

    private AppLovinSdk(Context context)
    {
        mContext = context;
    }

    public static AppLovinSdk getInstance(Context context)
    {
        sInstance = new AppLovinSdk(context);
        return sInstance;
    }

    /** The Context that the stand-in's ads and views use. */
    public static Context context()
    {
        return sInstance.mContext;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public interface SdkInitializationListener
    {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
