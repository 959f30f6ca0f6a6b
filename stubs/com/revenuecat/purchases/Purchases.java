/* Stand-in for the RevenueCat billing client (com.revenuecat:purchases), which is not served here.
 * Written from this app's calls only; no store, no network. It answers unpaid (no active "premium"
 * entitlement) unless a test calls
 * Purchases.getSharedInstance().setPremiumForTesting(true). Callbacks are posted to the
 * main looper, never run inside the call. */
package com.revenuecat.purchases;

import android.os.Handler;
import android.os.Looper;

import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.util.Collections;

/**
 * A single in-memory billing client: configure swaps in a new unpaid instance and ignores the API
 * key. Every answer comes from the premium flag, never from the store or RevenueCat's servers, yet
 * callbacks still arrive on the main thread.
 */
public class Purchases {
    /** The entitlement a premium customer holds. */
    static final String PREMIUM = "premium";

    private static Purchases sharedInstance;

    private final PurchasesConfiguration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean premium;

    private Purchases(PurchasesConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Each call starts a new, unpaid instance. */
    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases(configuration);
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases has not been configured. Call Purchases.configure first.");
        }
        return sharedInstance;
    }

    /** Only tests call this; the app never does. */
    public void setPremiumForTesting(boolean premium) {
        this.premium = premium;
    }

    public void getCustomerInfo(final ReceiveCustomerInfoCallback callback) {
        final CustomerInfo info = customerInfo();
        mainHandler.post(() -> callback.onReceived(info));
    }

    /** Nothing to restore from: answers the same customer info as getCustomerInfo. */
    public void restorePurchases(final ReceiveCustomerInfoCallback callback) {
        getCustomerInfo(callback);
    }

    /** One offering with one package for the premium product. */
    public void getOfferings(final ReceiveOfferingsCallback callback) {
        Package premiumPackage = new Package(new StoreProduct(PREMIUM));
        Offering offering = new Offering(Collections.singletonList(premiumPackage));
        final Offerings offerings = new Offerings(offering);
        mainHandler.post(() -> callback.onReceived(offerings));
    }

    /** There is no store to buy from: fails unless the customer is premium already. */
    public void purchase(PurchaseParams params, final PurchaseCallback callback) {
        if (premium) {
            final StoreTransaction transaction = new StoreTransaction(params.getPackage().getProduct().getId());
            final CustomerInfo info = customerInfo();
            mainHandler.post(() -> callback.onCompleted(transaction, info));
        } else {
            final PurchasesError error = new PurchasesError(PurchasesErrorCode.StoreProblemError,
                    "No store is available");
            mainHandler.post(() -> callback.onError(error, false));
        }
    }

    private CustomerInfo customerInfo() {
        EntitlementInfos entitlements = new EntitlementInfos();
        if (premium) {
            entitlements.add(new EntitlementInfo(PREMIUM, true));
        }
        return new CustomerInfo(entitlements);
    }
}
