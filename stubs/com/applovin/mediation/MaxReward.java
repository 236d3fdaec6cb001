/*
 * Stand-in for the reward that an AppLovin MAX rewarded ad grants.
 */
package com.applovin.mediation;

public class MaxReward
{
}
