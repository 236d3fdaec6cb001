/*
 * Stand-in for a Play Billing purchase, read from its JSON: "productIds", "purchaseToken" and
 * "purchaseState" (1 purchased, 2 pending).
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase
{
    public interface PurchaseState
    {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final JSONObject mJson;

    /**
     * The signature is dropped; Play Billing's purchase keeps it for getSignature.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
    {
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getProducts()
    {
        List<String> products = new ArrayList<>();
        JSONArray ids = mJson.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    public String getPurchaseToken()
    {
        return mJson.optString("purchaseToken");
    }

    public int getPurchaseState()
    {
        return mJson.optInt("purchaseState", PurchaseState.PURCHASED);
    }
}
