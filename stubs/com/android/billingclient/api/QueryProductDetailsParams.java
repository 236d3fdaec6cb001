/*
 * Stand-in for Play Billing's product details query: the products asked for.
 */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams
{
    final List<Product> mProducts;

    private QueryProductDetailsParams(List<Product> products)
    {
        mProducts = products;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private List<Product> mProducts;

        public Builder setProductList(List<Product> products)
        {
            mProducts = products;
            return this;
        }

        /**
         * Accepts any list, even null or empty; Play Billing's builder rejects both.
         */
        public QueryProductDetailsParams build()
        {
            return new QueryProductDetailsParams(mProducts);
        }
    }

    public static class Product
    {
        String mProductId;
        String mProductType;

        public static Builder newBuilder()
        {
            return new Builder();
        }

        public static class Builder
        {
            private final Product mProduct = new Product();

            public Builder setProductId(String productId)
            {
                mProduct.mProductId = productId;
                return this;
            }

            public Builder setProductType(String productType)
            {
                mProduct.mProductType = productType;
                return this;
            }

            /**
             * Id and type may stay unset; Play Billing's builder throws in that case.
             */
            public Product build()
            {
                return mProduct;
            }
        }
    }
}
