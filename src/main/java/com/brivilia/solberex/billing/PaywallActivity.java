/*
 * Paywall screen backed by the RevenueCat Purchases SDK. All three buttons end in leave(), but
 * purchase and restore reach it only on success and show a short toast otherwise. Buying is two
 * asynchronous steps: fetch the offerings, then purchase the chosen package. Every outcome is
 * reported to Analytics.
 */
package com.brivilia.solberex.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivilia.solberex.MainActivity;
import com.brivilia.solberex.R;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreTransaction;

import app.ui.Analytics;

/**
 * Offers premium: buy the first package of the current offering, restore an earlier purchase, or
 * go on without. Opened from the welcome screen ("from" extra) it leaves to the main screen,
 * otherwise it returns to where it was opened.
 */
public class PaywallActivity extends AppCompatActivity {
    /**
     * Set once in onCreate from the "from" extra and read by leave(); after recreation onCreate
     * computes it again from the same intent.
     */
    private boolean fromWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paywall_activity);

        // Exact match only; a missing extra gives null, and equals then yields false.
        fromWelcome = "WelcomeActivity".equals(getIntent().getStringExtra("from"));
        Analytics.trackPaywallOpened(fromWelcome);

        findViewById(R.id.paywall_buy).setOnClickListener(this::onBuyClicked);
        findViewById(R.id.paywall_restore).setOnClickListener(this::onRestoreClicked);
        findViewById(R.id.paywall_continue).setOnClickListener(this::onContinueClicked);
    }

    private void onBuyClicked(View view) {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                // The product id of this package is what the purchase callbacks later report.
                purchase(offerings.getCurrent().getAvailablePackages().get(0));
            }

            @Override
            public void onError(PurchasesError error) {
                // No product is chosen at this stage, so the error is tracked with a null product
                // id.
                Analytics.trackPurchaseError(null, error);
                showMessage(R.string.paywall_purchase_failed);
            }
        });
    }

    private void purchase(Package premiumPackage) {
        // Captured before the call so both callbacks report the same id.
        final String productId = premiumPackage.getProduct().getId();
        Purchases.getSharedInstance().purchase(
                new PurchaseParams.Builder(this, premiumPackage).build(),
                new PurchaseCallback() {
                    @Override
                    public void onCompleted(StoreTransaction storeTransaction, CustomerInfo customerInfo) {
                        Analytics.trackPurchaseSuccess(productId);
                        leave();
                    }

                    @Override
                    public void onError(PurchasesError error, boolean userCancelled) {
                        Analytics.trackPurchaseError(productId, error);
                        showMessage(R.string.paywall_purchase_failed);
                    }
                });
    }

    private void onRestoreClicked(View view) {
        Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo customerInfo) {
                // The restore call is tracked as a success even when no active entitlement turns
                // up.
                Analytics.trackRestoreSuccess();
                // Restore leaves the screen only when the entitlement named premium is present and
                // active; otherwise the user stays here and sees a message.
                EntitlementInfo premium = customerInfo.getEntitlements().get("premium");
                if (premium != null && premium.isActive()) {
                    leave();
                } else {
                    showMessage(R.string.paywall_nothing_to_restore);
                }
            }

            @Override
            public void onError(PurchasesError error) {
                Analytics.trackRestoreError(error);
                showMessage(R.string.paywall_restore_failed);
            }
        });
    }

    private void onContinueClicked(View view) {
        // Skipping leaves exactly as a purchase would, without an analytics event.
        leave();
    }

    private void leave() {
        if (fromWelcome) {
            // From the welcome flow MainActivity is started first; otherwise finishing alone
            // returns to the caller.
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    private void showMessage(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
