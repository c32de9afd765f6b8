/*
 * Turns account and device events into analytics events through FirebaseTracker, and keeps the
 * device's message topics in step with the sign-in state through messageHandler. Each log method
 * fills a Bundle and sends it under a fixed event name, while trackEvent and trackEventWithParams
 * take the caller's name. Sign-in and sign-up set the email user property and then switch to the
 * logged-in topics. Sign-out and clearUserData switch to the logged-out topics. The owner string
 * from AccountUtils selects one extra per-owner topic.
 */
package app.connectivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mirivo.com.bolt.Services.FirebaseMessageHandler;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class AnalyticsLogger {
    /**
     * Used for the package name that tags the log lines and for the application context passed to
     * AccountUtils.
     */
    private Context context;
    private FirebaseTracker analytics;
    private FirebaseMessageHandler messageHandler;

    public AnalyticsLogger(Context context) {
        this.analytics = new FirebaseTracker(context);
        this.messageHandler = new FirebaseMessageHandler();
        this.context = context;
    }

    /**
     * Of the three state topics, only users_logged_in is subscribed and the other two are
     * unsubscribed, so the device holds one state topic. A non-empty owner such as "abc" also
     * subscribes "users_abc".
     */
    public void setLoggedInUserProperty() {
        String owner = AccountUtils.getOwner(this.context.getApplicationContext());
        messageHandler.subscribeToTopic("users_logged_in");
        messageHandler.unsubscribeFromTopic("users_logged_out");
        messageHandler.unsubscribeFromTopic("users_never_logged_in");

        if(owner.length() > 0) {
            messageHandler.subscribeToTopic("users_" + owner);
        }
    }

    /**
     * Mirrors setLoggedInUserProperty: only users_logged_out stays subscribed, and the per-owner
     * topic is dropped.
     */
    public void setLoggedOutUserProperty() {
        String owner = AccountUtils.getOwner(this.context.getApplicationContext());
        messageHandler.unsubscribeFromTopic("users_logged_in");
        messageHandler.subscribeToTopic("users_logged_out");
        messageHandler.unsubscribeFromTopic("users_never_logged_in");

        if(owner.length() > 0) {
            messageHandler.unsubscribeFromTopic("users_" + owner);
        }
    }

    /**
     * Shares its event name with logDeviceLinkingError, so both are counted as one event. The
     * response body may be null, as for an error status.
     */
    public void logDeviceLinkingFailure(Response<ResponseBody> linkingResponse,
                                        String errorLog) {
        Bundle logParams = new Bundle();
        logParams.putString("error", errorLog);
        logParams.putString(
                "http_body", String.valueOf(linkingResponse.body()));
        logParams.putInt("http_status_code", linkingResponse.code());
        analytics.logEvent("device_linking_exception", logParams);
    }

    public void logDeviceOwnership(String ownerEmailId, String userEmailId) {
        Log.i(this.context.getPackageName(), "Current User is :" + ownerEmailId);

        // userEmailId must be non-null because equals is called on it. Equal emails count as a
        // repeat setup and are logged as device_linked with new_device false. Otherwise
        // device_already_owned is logged with the owner's email.
        if(userEmailId.equals(ownerEmailId)) {
            Log.d(this.context.getPackageName(), "User is doing setup again");
            Bundle logParams = new Bundle();
            logParams.putBoolean("new_device", false);
            analytics.logEvent("device_linked", logParams);
        } else {
            Log.e(this.context.getPackageName(), "User is linking device owned by:" + ownerEmailId);
            Bundle logParams = new Bundle();
            logParams.putString("owner_email_id", ownerEmailId);
            analytics.logEvent("device_already_owned", logParams);
        }
    }

    /**
     * The Boolean arguments are unboxed by putBoolean, so passing null for either throws
     * NullPointerException.
     */
    public void logDeviceListing(int numberOfDevices, Boolean isFromContinue, Boolean isGoogleLogin) {
        Bundle logParams = new Bundle();
        logParams.putBoolean("account_verified", isFromContinue);
        logParams.putBoolean("is_google_login", isGoogleLogin);
        logParams.putInt("device_count", numberOfDevices);
        analytics.logEvent("listing_devices", logParams);
    }

    public void trackEvent(String eventName) {
        Log.d(this.context.getPackageName(), "Tracking event: " + eventName);
        // A null bundle logs the event with no parameters.
        analytics.logEvent(eventName, null);
    }

    public void trackEventWithParams(String eventName, Bundle params) {
        Log.d(this.context.getPackageName(), "Tracking event with params: " + eventName);
        analytics.logEvent(eventName, params);
    }

    public void logHubspotFormError(String errorLog) {
        Bundle logParams = new Bundle();
        logParams.putString("error", errorLog);
        analytics.logEvent("hubspot_form_error", logParams);
    }

    public void logSignIn(String emailId, String signInMethod) {
        // The email property is set before the event is logged.
        analytics.setUserEmail(emailId);

        Bundle logParams = new Bundle();
        logParams.putString("method", signInMethod);
        logParams.putString("email_id", emailId);
        analytics.logEvent("sign_in", logParams);
        // Topics switch only after the sign_in event is sent.
        setLoggedInUserProperty();
    }

    public void logSignUp(String emailId) {
        analytics.setUserEmail(emailId);

        Bundle logParams = new Bundle();
        // The method is fixed to registration_form, and unlike logSignIn the email is not added as
        // a parameter.
        logParams.putString("method", "registration_form");
        analytics.logEvent("sign_up", logParams);
        setLoggedInUserProperty();
    }

    public void logSignOut(String emailId) {
        Log.i(this.context.getPackageName(), "Logging out user: " + emailId);

        Bundle logParams = new Bundle();
        logParams.putString("email_id", emailId);
        analytics.logEvent("sign_out", logParams);
        // Leaves the email property in place; only clearUserData removes it.
        setLoggedOutUserProperty();
    }

    public void logDeviceLinkingError(String errorLog) {
        Bundle logParams = new Bundle();
        logParams.putString("error", errorLog);
        // Same event name as logDeviceLinkingFailure but carries only the error, with no HTTP
        // fields.
        analytics.logEvent("device_linking_exception", logParams);
    }

    public void logWifiConnectError(String errorLog) {
        Bundle logParams = new Bundle();
        logParams.putString("error", errorLog);
        analytics.logEvent("wifi_connect_exception", logParams);
    }

    /**
     * Forgets the device count of an earlier listing; the next listing is logged anew.
     */
    public void clearDevices() {
        // A null value removes the property in Firebase Analytics.
        analytics.setUserProperty("device_count", null);
    }

    /**
     * Forgets the user: no email property, and the device leaves the signed-in topics.
     */
    public void clearUserData() {
        // Same null rule as clearDevices, here for email_id.
        analytics.setUserEmail(null);
        setLoggedOutUserProperty();
    }
}
