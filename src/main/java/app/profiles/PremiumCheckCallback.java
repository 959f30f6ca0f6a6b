/*
 * Decides, once RevenueCat returns customer info, whether a requested profile may be applied. It
 * is applied when the premium entitlement is active or the demo prompt still applies; otherwise
 * the active profile is reset. An error also resets it unless the error is a network error. Every
 * outcome is reported to analytics.
 */
package app.profiles;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.Profile;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.PurchasesErrorCode;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import app.ui.Analytics;
import app.ui.InstallTimeUtils;

class PremiumCheckCallback implements ReceiveCustomerInfoCallback {
    final Profile profile;
    final int profileId;
    final String label;

    @Override
    public void onError(PurchasesError purchasesError) {
        // On a network error the active profile is left as it is, and only the error is tracked.
        if (purchasesError.getCode() != PurchasesErrorCode.NetworkError) {
            ProfileHelper.resetActiveProfile(SolbeRexApp.getAppContext());
        }
        Analytics.trackProfileActivationError(purchasesError);
    }

    @Override
    public void onReceived(CustomerInfo customerInfo) {
        boolean isPremium = false;
        // A missing premium entitlement is treated the same as an inactive one.
        EntitlementInfo entitlementInfo = customerInfo.getEntitlements().get("premium");
        if (entitlementInfo != null && entitlementInfo.isActive()) {
            isPremium = true;
        }
        boolean isDemo = InstallTimeUtils.shouldShowDemoPrompt(SolbeRexApp.getAppContext());
        if (isDemo || isPremium) {
            ProfileApplier.applyProfile(profile, this.profileId, label);
            // The flag is true only when the demo alone allowed activation. For example, demo true
            // with premium false gives true, and demo true with premium true gives false.
            Analytics.trackProfileActivated(this.profileId, isDemo && !isPremium);
            return;
        }
        ProfileHelper.resetActiveProfile(SolbeRexApp.getAppContext());
        Analytics.trackProfileActivationBlocked(this.profileId);
    }

    PremiumCheckCallback(Profile profile, int i, String str) {
        this.profile = profile;
        this.profileId = i;
        this.label = str;
    }
}
