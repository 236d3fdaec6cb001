/*
 * Tests in-app billing driven through GameHelper, with BillingHelper calling the stub
 * BillingClient. Each test checks what reached Unity under the tag "Unity" and which purchase
 * tokens were consumed under the tag "Billing". Every test first calls registObserver, which
 * starts the stub's connection. That connection is posted to the main looper, so a request made
 * before settle() meets a client that is not yet connected.
 */
package com.games.helper.billing;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.games.helper.PluginTestBase;
import com.games.helper.game.GameHelper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class BillingTest extends PluginTestBase
{
    @Test
    public void registObserverConnectsTheBillingClient() throws Exception
    {
        GameHelper.registObserver();
        // Asked before the connection is made, the query fails.
        GameHelper.requestInfoIAP("coins_100");
        settle();
        GameHelper.requestInfoIAP("coins_100");
        settle();
        // The first query gets SERVICE_DISCONNECTED and becomes nativeOnInfoIAPFail(); after
        // settle(), the second is priced from the catalogue as id|price.
        assertEquals(Arrays.asList("MyApp.nativeOnInfoIAPFail()", "MyApp.nativeOnInfoIAP(coins_100|$0.99)"), logs("Unity"));
    }

    @Test
    public void requestInfoIAPSendsThePricesOfTheKnownIds() throws Exception
    {
        GameHelper.registObserver();
        settle();
        GameHelper.requestInfoIAP("coins_100-unknown_pack-remove_ads");
        settle();
        // Ids travel joined by "-". unknown_pack has no catalogue price, so only the other two
        // come back, each as id|price and joined the same way.
        assertEquals(Collections.singletonList("MyApp.nativeOnInfoIAP(coins_100|$0.99-remove_ads|$2.49)"), logs("Unity"));
    }

    @Test
    public void purchaseProductReportsAnUnpaidOrUnknownProductAsFailed() throws Exception
    {
        GameHelper.registObserver();
        settle();
        GameHelper.purchaseProduct("coins_100");
        settle();
        GameHelper.purchaseProduct("unknown_pack");
        settle();
        // coins_100 has details, but the stub flow always answers USER_CANCELED; unknown_pack has
        // no details to buy.
        assertEquals(Arrays.asList("MyApp.nativeOnPurchaseFail(coins_100)", "MyApp.nativeOnPurchaseFail(unknown_pack)"),
                logs("Unity"));
    }

    @Test
    public void aPaidPurchaseIsReportedThenConsumedAndAPendingOneIsNot() throws Exception
    {
        GameHelper.registObserver();
        settle();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The listener is called directly with OK: the state 1 purchase is reported and consumed,
        // and the state 2 (pending) one is neither.
        BillingHelper.getInstance().onPurchasesUpdated(ok, Arrays.asList(
                new Purchase("{\"productIds\":[\"coins_100\"],\"purchaseToken\":\"token-1\",\"purchaseState\":1}", "signature"),
                new Purchase("{\"productIds\":[\"coins_500\"],\"purchaseToken\":\"token-2\",\"purchaseState\":2}", "signature")));
        settle();
        assertEquals(Collections.singletonList("MyApp.nativeOnPurchase(coins_100)"), logs("Unity"));
        assertEquals(Collections.singletonList("consumed token-1"), logs("Billing"));
    }
}
