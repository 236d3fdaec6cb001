/*
 * Stand-in for an AppLovin MAX error.
 */
package com.applovin.mediation;

public class MaxError
{
    public static final int NO_NETWORK = -1009;

    private final int mCode;

    public MaxError(int code)
    {
        mCode = code;
    }

    public int getCode()
    {
        return mCode;
    }
}
