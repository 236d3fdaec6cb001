/*
 * Stand-in for Play Billing's result: a response code.
 */
package com.android.billingclient.api;

public class BillingResult
{
    /**
     * Only a code; Play Billing's result also carries a debug message.
     */
    private int mResponseCode;

    public int getResponseCode()
    {
        return mResponseCode;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private final BillingResult mResult = new BillingResult();

        public Builder setResponseCode(int responseCode)
        {
            mResult.mResponseCode = responseCode;
            return this;
        }

        public BillingResult build()
        {
            return mResult;
        }
    }
}
