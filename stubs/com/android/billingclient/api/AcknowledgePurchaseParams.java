/*
 * Stand-in for the Play Billing client (com.android.billingclient:billing), which no reachable
 * registry serves. It keeps only the members the app calls: it connects, offers the asked-for
 * products, owns no purchase and refuses every purchase flow, so the app stays unpaid.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String purchaseToken;

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
