/*
 * Receives the result of the purchase restore that completeSetup starts and picks the next screen,
 * which openScreenAndFinish opens before closing the welcome activity.
 */
package com.brivilia.solberex.welcome_screen;

import com.brivilia.solberex.MainActivity;
import com.brivilia.solberex.billing.PaywallActivity;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.PurchasesErrorCode;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

class RestorePurchasesCallback implements ReceiveCustomerInfoCallback {
    final WelcomeActivity activity;

    @Override
    public void onError(PurchasesError error) {
        // An unknown backend error goes on to the main screen; every other error code sends the
        // user to the paywall.
        if (error.getCode() == PurchasesErrorCode.UnknownBackendError) {
            activity.openScreenAndFinish(MainActivity.class);
        } else {
            activity.openScreenAndFinish(PaywallActivity.class);
        }
    }

    @Override
    public void onReceived(CustomerInfo info) {
        // A missing entitlement keyed premium counts the same as an inactive one: both lead to the
        // paywall.
        EntitlementInfo premium = info.getEntitlements().get("premium");

        if (premium != null && premium.isActive()) {
            activity.openScreenAndFinish(MainActivity.class);
        } else {
            activity.openScreenAndFinish(PaywallActivity.class);
        }
    }

    RestorePurchasesCallback(WelcomeActivity activity) {
        this.activity = activity;
    }
}
