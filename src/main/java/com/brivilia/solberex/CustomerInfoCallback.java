/*
 * Receives the result of the customer-info request that MainActivity starts and passes the premium
 * state into its UI. Both the success path and the error path log analytics events.
 */
package com.brivilia.solberex;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import app.ui.Analytics;

class CustomerInfoCallback implements ReceiveCustomerInfoCallback {
    final MainActivity activity;

    @Override
    public void onError(PurchasesError purchasesError) {
        // On error the user is shown as standard. allowProfileReset is false here, so a billing
        // failure never resets the active profile.
        this.activity.updatePremiumUi(false, false);
        Analytics.trackMainScreenOpened(false);
        Analytics.trackBillingError(purchasesError);
    }

    @Override
    public void onReceived(CustomerInfo customerInfo) {
        EntitlementInfo entitlement = customerInfo.getEntitlements().get("premium");
        // The user is premium only when a "premium" entitlement exists and is active. A missing
        // entitlement counts as standard.
        boolean isPremium = entitlement != null && entitlement.isActive();
        this.activity.updatePremiumUi(isPremium, true);
        // The main-screen event is logged only while skipResumeRefresh is still true, which means
        // only before MainActivity's first onResume clears it.
        if (this.activity.skipResumeRefresh) {
            Analytics.trackMainScreenOpened(isPremium);
        }
    }

    CustomerInfoCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
