/* Stand-in for the RevenueCat billing client (com.revenuecat:purchases), which is not served here.
 * Written from this app's calls only; no store, no network. It answers unpaid (no active "premium"
 * entitlement) unless a test calls
 * Purchases.getSharedInstance().setPremiumForTesting(true). Callbacks are posted to the
 * main looper, never run inside the call. */
package com.revenuecat.purchases;

import android.content.Context;

/**
 * The context and API key are kept but unused here, while the library uses the key to reach
 * RevenueCat's servers.
 */
public class PurchasesConfiguration {
    private final Context context;
    private final String apiKey;

    private PurchasesConfiguration(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;

        public Builder(Context context, String apiKey) {
            this.context = context;
            this.apiKey = apiKey;
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration(context, apiKey);
        }
    }
}
