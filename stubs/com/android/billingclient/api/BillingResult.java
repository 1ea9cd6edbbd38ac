/*
 * Stand-in for the Play Billing client (com.android.billingclient:billing), which no reachable
 * registry serves. It keeps only the members the app calls: it connects, offers the asked-for
 * products, owns no purchase and refuses every purchase flow, so the app stays unpaid.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
