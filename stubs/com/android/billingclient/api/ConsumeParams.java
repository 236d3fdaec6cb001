/*
 * Stand-in for Play Billing's consume parameters: the purchase token.
 */
package com.android.billingclient.api;

public class ConsumeParams
{
    String mPurchaseToken;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken)
        {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * An unset token passes here, while Play Billing's build throws.
         */
        public ConsumeParams build()
        {
            return mParams;
        }
    }
}
