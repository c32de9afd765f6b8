/*
 * Reads and writes the signed-in account and the setup flags, all as keys of one private
 * SharedPreferences file named "Bolt", so every screen sees the same values. Each setter commits
 * with apply(), which updates the in-memory values at once and writes to disk in the background,
 * so a getter called right after sees the new value. Getters fall back to defaults when a key was
 * never written: "" for strings, false for google_login and has_devices, and true for
 * device_linked and allow_new_device.
 */
package app.connectivity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account and the setup state, kept in the "Bolt" preferences.
 */
public class AccountUtils {
    /**
     * Looked up on every call rather than cached; the platform returns the same instance for the
     * same file name, so no state is held here.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Bolt", Context.MODE_PRIVATE);
    }

    /**
     * All four keys go through one editor, so they are applied together; isLoggedIn looks only at
     * auth_token.
     */
    public static void saveLoginDetails(Context context, String authToken, String email, String password,
                                        String userId) {
        prefs(context).edit().putString("auth_token", authToken).putString("email", email)
                .putString("password", password).putString("user_id", userId).apply();
    }

    /**
     * A stored token of "" counts as signed out, the same as no token at all.
     */
    public static boolean isLoggedIn(Context context) {
        return !prefs(context).getString("auth_token", "").isEmpty();
    }

    public static String getEmail(Context context) {
        return prefs(context).getString("email", "");
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("password", "");
    }

    public static void setUserId(Context context, String userId) {
        prefs(context).edit().putString("user_id", userId).apply();
    }

    /** The per-user topic name part: the user id, "" when there is none. */
    public static String getOwner(Context context) {
        return prefs(context).getString("user_id", "");
    }

    public static void setGoogleLogin(Context context, boolean googleLogin) {
        prefs(context).edit().putBoolean("google_login", googleLogin).apply();
    }

    public static boolean isGoogleLogin(Context context) {
        return prefs(context).getBoolean("google_login", false);
    }

    /** False once registration has made an account that is not verified yet. */
    public static void setStatusFlag(Context context, boolean verified) {
        prefs(context).edit().putBoolean("status_flag", verified).apply();
    }

    public static void setNotificationPermissionRequested(Context context, String requested) {
        prefs(context).edit().putString("notification_permission_requested", requested).apply();
    }

    public static void setDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString("deviceID", deviceId).apply();
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString("deviceID", "");
    }

    /** A setup that was started and not linked leaves this false until the device is linked. */
    public static void setDeviceLinked(Context context, boolean linked) {
        prefs(context).edit().putBoolean("device_linked", linked).apply();
    }

    /**
     * Reads the device_linked key that setDeviceLinked writes; it defaults to true, so an install
     * that never began a setup counts as linked.
     */
    public static boolean isDeviceNamed(Context context) {
        return prefs(context).getBoolean("device_linked", true);
    }

    public static void setHasDevices(Context context, boolean hasDevices) {
        prefs(context).edit().putBoolean("has_devices", hasDevices).apply();
    }

    public static boolean hasCachedDevices(Context context) {
        return prefs(context).getBoolean("has_devices", false);
    }

    public static void setAllowNewDevice(Context context, boolean allowed) {
        prefs(context).edit().putBoolean("allow_new_device", allowed).apply();
    }

    /**
     * Defaults to true, so adding devices is allowed until setAllowNewDevice(false) is stored;
     * getDisallowMessage then returns the stored text, or "" if none was saved.
     */
    public static boolean isDeviceAddAllowed(Context context) {
        return prefs(context).getBoolean("allow_new_device", true);
    }

    public static void setDisallowMessage(Context context, String message) {
        prefs(context).edit().putString("disallow_device_add_message", message).apply();
    }

    public static String getDisallowMessage(Context context) {
        return prefs(context).getString("disallow_device_add_message", "");
    }

    /**
     * Uses the same test as isLoggedIn, so signing out is offered exactly when a non-empty token
     * is stored.
     */
    public static boolean canLogout(Context context) {
        return isLoggedIn(context);
    }

    /**
     * Clears every key of the file, not only the account ones, so the device id and the setup and
     * permission flags also go back to their defaults.
     */
    public static void clearAccount(Context context) {
        prefs(context).edit().clear().apply();
    }
}
