/*
 * Stand-in for Play Billing's billing flow parameters: the products to buy.
 */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams
{
    private List<ProductDetailsParams> mProducts;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> products)
        {
            mParams.mProducts = products;
            return this;
        }

        /**
         * Builds even with no products, where Play Billing's builder throws for a missing or empty
         * list.
         */
        public BillingFlowParams build()
        {
            return mParams;
        }
    }

    public static class ProductDetailsParams
    {
        private ProductDetails mProductDetails;

        public static Builder newBuilder()
        {
            return new Builder();
        }

        public static class Builder
        {
            private final ProductDetailsParams mParams = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails)
            {
                mParams.mProductDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build()
            {
                return mParams;
            }
        }
    }
}
