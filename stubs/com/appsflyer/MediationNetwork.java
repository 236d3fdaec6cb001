/*
 * Stand-in for AppsFlyer's list of mediation networks.
 */
package com.appsflyer;

public enum MediationNetwork
{
    APPLOVIN_MAX
}
