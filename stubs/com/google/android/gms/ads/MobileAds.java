/*
 * Stand-in for the Google Mobile Ads SDK: initialization answers on the main thread, the request
 * configuration is kept, and a load answers on the main thread, loaded while the device has an
 * active network and failed with a network error while it has none.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public class MobileAds
{
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private static RequestConfiguration sRequestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static RequestConfiguration getRequestConfiguration()
    {
        return sRequestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration)
    {
        sRequestConfiguration = configuration;
    }

    /** The stand-in's load: answers on the main thread by the device's network state. */
    public static void answerLoad(Context context, Runnable onLoaded, Consumer<LoadAdError> onFailed)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                onLoaded.run();
            } else {
                onFailed.accept(new LoadAdError(ERROR_CODE_NETWORK_ERROR, "No network connection"));
            }
        });
    }
}
