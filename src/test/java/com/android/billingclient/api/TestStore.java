package com.android.billingclient.api;

/**
 * Test-only access to the billing stand-in's store: makes it own a bought product, or nothing.
 */
public class TestStore {
    public static void buy(String sku) {
        BillingClient.ownedPurchases.add(new Purchase(sku, "token-" + sku));
    }

    public static void clear() {
        BillingClient.ownedPurchases.clear();
    }
}
