/*
 * Shared ad state and callbacks: the game sets the public static flags that Admode and MaxAdsX
 * read before requesting or showing ads, and the ad classes report their outcomes through the
 * javaOn... methods, each of which forwards one message to the Unity object "MyApp".
 */
package com.games.helper.ads;

import com.games.config.Config;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

public class AdsHelper
{
    // Caps ad content at the "G" rating when true.
    public static boolean mIsRqChl = false;
    public static boolean mRequestBanner = true;
    public static boolean mRequestOpenAd = true;
    public static boolean isShowBanner = true;
    // Bottom margin of the banner, in pixels.
    public static float mPositionBanner = 0;
    // One flag per placement, sized by Config.
    public static boolean[] mRequestInters = new boolean[Config.PLACEMENT_INTER];
    public static boolean[] mRequestRewards = new boolean[Config.PLACEMENT_REWARD];

    static
    {
        Arrays.fill(mRequestInters, true);
        Arrays.fill(mRequestRewards, true);
    }

    // status: 2 shown, 7 closed or failed; platform: 0 AdMob, 4 MAX.
    public static void javaOnShowFull(int status, int platform)
    {
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnShowFull", status + "-" + platform);
    }

    // status: 2 shown, 5 reward earned, 4 closed early or failed; platform as above.
    public static void javaOnShowGift(int status, int platform)
    {
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnShowGift", status + "-" + platform);
    }

    public static void javaOnVisibleBanner(String status)
    {
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnVisibleBanner", status);
    }

    public static void javaOnShowOpenAd(String status)
    {
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnShowOpenAd", status);
    }
}
