/*
 * Stand-in for the AppsFlyer SDK: each event and ad revenue is logged as one line under the tag
 * "AppsFlyer" instead of being sent.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib
{
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance()
    {
        return INSTANCE;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues)
    {
        Log.i("AppsFlyer", "logEvent " + eventName + " " + (eventValues == null ? "{}" : eventValues.toString()));
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters)
    {
        Log.i("AppsFlyer", "logAdRevenue " + adRevenueData + " " + additionalParameters);
    }
}
