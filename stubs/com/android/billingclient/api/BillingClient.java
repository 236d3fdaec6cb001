/*
 * Stand-in for Play Billing's client: it connects on the main thread; product details come from
 * the catalogue, the properties file that the system property "billing.file" names
 * (id=formatted price), with unknown ids left out; a billing flow answers unpaid (USER_CANCELED);
 * a consumed purchase is logged under the tag "Billing".
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BillingClient
{
    public interface BillingResponseCode
    {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
    }

    public interface ProductType
    {
        String INAPP = "inapp";
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mIsConnected = false;

    private BillingClient(PurchasesUpdatedListener listener)
    {
        mListener = listener;
    }

    /**
     * The context is ignored; Play Billing uses it to bind to the Play Store's billing service.
     */
    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    private static BillingResult result(int responseCode)
    {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public void startConnection(BillingClientStateListener listener)
    {
        // Always reports OK and never calls onBillingServiceDisconnected, unlike Play Billing,
        // whose connection can fail or drop.
        mMainHandler.post(() -> {
            mIsConnected = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener)
    {
        List<ProductDetails> found = new ArrayList<>();
        int code = BillingResponseCode.OK;
        if (!mIsConnected) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            try (InputStream in = new FileInputStream(System.getProperty("billing.file", ""))) {
                Properties catalogue = new Properties();
                catalogue.load(in);
                for (QueryProductDetailsParams.Product product : params.mProducts) {
                    String price = catalogue.getProperty(product.mProductId);
                    if (price != null) {
                        found.add(new ProductDetails(product.mProductId, price));
                    }
                }
            } catch (IOException e) {
                code = BillingResponseCode.ERROR;
            }
        }
        final int responseCode = code;
        mMainHandler.post(() -> listener.onProductDetailsResponse(result(responseCode), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        if (!mIsConnected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // Ignores its arguments and opens no purchase screen, unlike Play Billing.
        mMainHandler.post(() -> mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
    {
        // Any token is consumed with OK, whereas Play Billing checks it against the user's
        // purchases.
        Log.i("Billing", "consumed " + params.mPurchaseToken);
        mMainHandler.post(() -> listener.onConsumeResponse(result(BillingResponseCode.OK), params.mPurchaseToken));
    }

    public static class Builder
    {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases()
        {
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(mListener);
        }
    }
}
