/*
 * Stand-in for the Google Mobile Ads reward granted for a watched rewarded ad.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem
{
}
