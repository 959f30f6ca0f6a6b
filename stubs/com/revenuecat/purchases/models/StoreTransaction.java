/* Stand-in for the RevenueCat billing client (com.revenuecat:purchases), which is not served here.
 * Written from this app's calls only; no store, no network. It answers unpaid (no active "premium"
 * entitlement) unless a test calls
 * Purchases.getSharedInstance().setPremiumForTesting(true). Callbacks are posted to the
 * main looper, never run inside the call. */
package com.revenuecat.purchases.models;

public class StoreTransaction {
    private final String productId;

    public StoreTransaction(String productId) {
        this.productId = productId;
    }
}
