/*
 * Wraps the FirebaseAnalytics instance for the given context and passes events and user properties
 * straight through. Events and email updates are bracketed by info log lines under the
 * firebaseTracking tag. The email is stored as the email_id user property, and a null value
 * removes it.
 */
package app.connectivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker {
    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseTracker(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String eventName, Bundle bundle) {
        Log.i("firebaseTracking", "Tracking event: " + eventName);
        firebaseAnalytics.logEvent(eventName, bundle);
        Log.i("firebaseTracking", "Done tracking event: " + eventName);
    }

    public void setUserEmail(String email) {
        Log.i("firebaseTracking", "Setting user email");
        firebaseAnalytics.setUserProperty("email_id", email);
        Log.i("firebaseTracking", "Done setting user email");
    }

    public void setUserProperty(String name, String value) {
        firebaseAnalytics.setUserProperty(name, value);
    }
}
