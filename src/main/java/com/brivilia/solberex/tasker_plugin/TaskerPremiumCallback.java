/*
 * Turns a RevenueCat customer-info reply into TaskerEditActivity's premium flag: only an active
 * "premium" entitlement gives true, while a missing entitlement or a request error gives false.
 * Both paths call updateUnlockState, so the activity always leaves its loading state.
 */
package com.brivilia.solberex.tasker_plugin;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

class TaskerPremiumCallback implements ReceiveCustomerInfoCallback {
    final TaskerEditActivity activity;

    @Override
    public void onReceived(CustomerInfo customerInfo) {
        boolean isPremium = false;
        String identifier = "premium";
        EntitlementInfo premium = customerInfo.getEntitlements().get(identifier);

        if (premium != null && premium.isActive()) {
            // Grant user "pro" access
            isPremium = true;
        }
        activity.updateUnlockState(isPremium);
    }

    TaskerPremiumCallback(TaskerEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(PurchasesError purchasesError) {
        activity.updateUnlockState(false);
    }
}
