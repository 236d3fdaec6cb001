/*
 * Play Billing for the Unity game through one lazily created instance, which connects its billing
 * client when first made. Product ids come in joined with "-"; product info goes back to the
 * Unity object "MyApp" as "id|formattedPrice" entries joined with "-", and each purchase outcome
 * as the product id. A bought product is consumed after it is reported, so it can be bought again.
 */
package com.games.helper.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingHelper implements PurchasesUpdatedListener
{
    private static BillingHelper mInstance = null;

    private BillingClient mBillingClient;
    /**
     * The product of the last billing flow, reported when that flow ends without a purchase.
     */
    private String mPurchasingId = "";

    private BillingHelper()
    {
        mBillingClient = BillingClient.newBuilder(UnityPlayer.currentActivity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) { }

            @Override
            public void onBillingServiceDisconnected() { }
        });
    }

    public static BillingHelper getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new BillingHelper();
        }
        return mInstance;
    }

    public void requestInfoInapp(String productIds)
    {
        queryProducts(productIds.split("-"), (billingResult, productDetailsList) ->
        {
            if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
            {
                UnityPlayer.UnitySendMessage("MyApp", "nativeOnInfoIAPFail", "");
                return;
            }
            // Ids that the store does not know are missing from the list, and so from the reply.
            StringBuilder builder = new StringBuilder("");
            for(ProductDetails details : productDetailsList)
            {
                if(builder.length() > 0) {
                    builder.append("-");
                }
                builder.append(details.getProductId()).append("|")
                        .append(details.getOneTimePurchaseOfferDetails().getFormattedPrice());
            }
            UnityPlayer.UnitySendMessage("MyApp", "nativeOnInfoIAP", builder.toString());
        });
    }

    public void purchaseProducts(final String productId)
    {
        mPurchasingId = productId;
        queryProducts(new String[] { productId }, (billingResult, productDetailsList) ->
        {
            if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty())
            {
                UnityPlayer.UnitySendMessage("MyApp", "nativeOnPurchaseFail", productId);
                return;
            }
            final BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetailsList.get(0)).build()))
                    .build();
            // The outcome of a launched flow arrives in onPurchasesUpdated.
            UnityPlayer.currentActivity.runOnUiThread(() ->
            {
                BillingResult result = mBillingClient.launchBillingFlow(UnityPlayer.currentActivity, flowParams);
                if(result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    UnityPlayer.UnitySendMessage("MyApp", "nativeOnPurchaseFail", productId);
                }
            });
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
        {
            UnityPlayer.UnitySendMessage("MyApp", "nativeOnPurchaseFail", mPurchasingId);
            return;
        }
        for(Purchase purchase : purchases)
        {
            // A pending purchase is not paid yet.
            if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for(String productId : purchase.getProducts()) {
                UnityPlayer.UnitySendMessage("MyApp", "nativeOnPurchase", productId);
            }
            mBillingClient.consumeAsync(ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build(), (result, token) -> { });
        }
    }

    private void queryProducts(String[] productIds, ProductDetailsResponseListener listener)
    {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for(String productId : productIds)
        {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                .setProductList(products).build(), listener);
    }
}
