/*
 * Sends named events, some with JSON properties, to the Amplitude singleton. init must run with
 * the Application before any tracking call. Events without properties go through trackEvent, and
 * events with properties build a JSONObject and pass it to logEvent.
 */
package app.ui;

import android.app.Application;

import com.revenuecat.purchases.PurchasesError;

import org.json.JSONException;
import org.json.JSONObject;

import app.profiles.ProfileApplier;
import com.amplitude.api.Amplitude;

public class Analytics {

    public static void init(Application application) {
        // Initialization, foreground tracking and the n0 call are made as one chain on the
        // Amplitude instance.
        Amplitude.getInstance().initialize(application, "YOUR_AMPLITUDE_API_KEY").enableForegroundTracking(application).n0();
    }


    public static void trackWelcomeScreenOpened() {
        trackEvent("Open Welcome screen");
    }

    /**
     * Used for fixed events that carry no properties. The name string is sent as it stands, so
     * changing it changes which event is recorded.
     */
    private static void trackEvent(String event) {
        Amplitude.getInstance().logEvent(event);
    }

    public static void logEvent(String event, JSONObject properties) {
        Amplitude.getInstance().logEvent(event, properties);
    }

    public static void trackRestoreSuccess() {
        trackEvent("Restore success");
    }

    public static void trackRestoreError(PurchasesError error) {
        // Error events share one shape: the error's message and its underlying message. If
        // building the JSON throws, the stack trace is printed and the event is not sent.
        JSONObject props = new JSONObject();
        try {
            props.put("errorMessage", error.getMessage());
            // A null message leaves the key out, because org.json's put with a null value removes
            // that name.
            props.put("underlyingErrorMessage", error.getUnderlyingErrorMessage());
            logEvent("Restore error", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackPurchaseSuccess(String skuId)
    {
        JSONObject props = new JSONObject();
        try {
            // skuId identifies the product tied to the purchase event.
            props.put("skuId", skuId);
            logEvent("Purchase success", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackPurchaseError(String skuId, PurchasesError error)
    {
        JSONObject props = new JSONObject();
        try {
            props.put("skuId", skuId);
            props.put("errorMessage", error.getMessage());
            props.put("underlyingErrorMessage", error.getUnderlyingErrorMessage());
            logEvent("Purchase error", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackProfileActivationError(PurchasesError error) {
        JSONObject props = new JSONObject();
        try {
            props.put("errorMessage", error.getMessage());
            props.put("underlyingErrorMessage", error.getUnderlyingErrorMessage());
            logEvent("Profile activation error", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackProfileActivationBlocked(int executionMode) {
        JSONObject props = new JSONObject();
        try {
            // The numeric execution mode is turned into a readable string through
            // ProfileApplier.describeReason before logging.
            props.put("executionMode", ProfileApplier.describeReason(executionMode));
            logEvent("Profile activation blocked", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackProfileActivated(int executionMode, boolean trialMode) {
        JSONObject props = new JSONObject();
        try {
            props.put("executionMode", ProfileApplier.describeReason(executionMode));
            // Unlike the boolean properties in the other events, trial mode is sent as the string
            // Yes or No.
            props.put("isTrialMode", trialMode ? "Yes" : "No");
            logEvent("Profile activated", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackBillingError(PurchasesError error)
    {
        JSONObject props = new JSONObject();
        try {
            props.put("errorMessage", error.getMessage());
            props.put("underlyingErrorMessage", error.getUnderlyingErrorMessage());
            logEvent("Billing error", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackPaywallOpened(boolean firstTime)
    {
        JSONObject props = new JSONObject();
        try {
            // firstTime and isPremium are stored as JSON booleans, not strings.
            props.put("firstTime", firstTime);
            Analytics.logEvent("Open Paywall screen", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackMainScreenOpened(boolean paid) {
        JSONObject props = new JSONObject();
        try {
            props.put("isPremium", paid);
            logEvent("Open Main screen", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackLearnMoreDemoPressed() {
        trackEvent("Press learn more demo mode");
    }

    public static void trackDemoModeNoteOpened() {
        trackEvent("Auto-open demo mode developer note");
    }

    public static void trackAppStarted() {
        trackEvent("App started");
    }
}
