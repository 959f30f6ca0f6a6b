/* Stand-in for the RevenueCat billing client (com.revenuecat:purchases), which is not served here.
 * Written from this app's calls only; no store, no network. It answers unpaid (no active "premium"
 * entitlement) unless a test calls
 * Purchases.getSharedInstance().setPremiumForTesting(true). Callbacks are posted to the
 * main looper, never run inside the call. */
package com.revenuecat.purchases;

import java.util.HashMap;
import java.util.Map;

public class EntitlementInfos {
    private final Map<String, EntitlementInfo> all = new HashMap<>();

    EntitlementInfos() {
    }

    void add(EntitlementInfo info) {
        all.put(info.getIdentifier(), info);
    }

    /** Null when the customer never held that entitlement. */
    public EntitlementInfo get(String identifier) {
        return all.get(identifier);
    }
}
