/* Stand-in for the RevenueCat billing client (com.revenuecat:purchases), which is not served here.
 * Written from this app's calls only; no store, no network. It answers unpaid (no active "premium"
 * entitlement) unless a test calls
 * Purchases.getSharedInstance().setPremiumForTesting(true). Callbacks are posted to the
 * main looper, never run inside the call. */
package com.revenuecat.purchases;

import android.app.Activity;

/**
 * The activity is stored but never read here; the library uses it to launch the store's purchase
 * flow.
 */
public class PurchaseParams {
    private final Activity activity;
    private final Package packageToPurchase;

    private PurchaseParams(Activity activity, Package packageToPurchase) {
        this.activity = activity;
        this.packageToPurchase = packageToPurchase;
    }

    Package getPackage() {
        return packageToPurchase;
    }

    public static class Builder {
        private final Activity activity;
        private final Package packageToPurchase;

        public Builder(Activity activity, Package packageToPurchase) {
            this.activity = activity;
            this.packageToPurchase = packageToPurchase;
        }

        public PurchaseParams build() {
            return new PurchaseParams(activity, packageToPurchase);
        }
    }
}
