/*
 * Stand-in for Play Billing's product details: the id and the one-time offer's formatted price.
 */
package com.android.billingclient.api;

public class ProductDetails
{
    private final String mProductId;
    private final OneTimePurchaseOfferDetails mOfferDetails;

    ProductDetails(String productId, String formattedPrice)
    {
        mProductId = productId;
        mOfferDetails = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId()
    {
        return mProductId;
    }

    /**
     * Never null here; Play Billing gives null for a subscription product.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails()
    {
        return mOfferDetails;
    }

    public static class OneTimePurchaseOfferDetails
    {
        private final String mFormattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice)
        {
            mFormattedPrice = formattedPrice;
        }

        public String getFormattedPrice()
        {
            return mFormattedPrice;
        }
    }
}
