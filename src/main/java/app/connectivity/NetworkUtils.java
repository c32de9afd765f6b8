/*
 * Static helpers for connectivity checks, settings intents, the clipboard and reading response
 * bodies, plus a confirm dialog builder and three broadcast receivers. Each receiver casts the
 * context it is built with to WifiStateListener and reports through it. WifiScanReceiver turns
 * scan results into WifiNetwork objects, WifiConnectedReceiver reports connection changes once
 * each, and NetworkStateReceiver reports every network state broadcast. The caller registers the
 * receivers, and unregisterQuietly removes them. isInternetConnected blocks on a child process;
 * the other checks query system services.
 */
package app.connectivity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.mirivo.com.bolt.Activities.AddNetworkActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import listeners.WifiStateListener;
import models.WifiNetwork;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class NetworkUtils {

    /**
     * Reads the mobile data switch by calling the hidden getMobileDataEnabled method of
     * ConnectivityManager through reflection. Any failure ends in the outer catch and returns
     * false: a null service, a missing method (which leaves method null, so setAccessible throws)
     * or an error from invoke.
     */
    public static boolean isMobileDataEnabled(Context context){

        boolean mobileDataEnabled = false; // Assume disabled
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class cmClass;
            try {
                // Class.forName on the object's own class name resolves that same concrete class.
                // getDeclaredMethod then searches only that class, not its superclasses.
                cmClass = Class.forName(cm.getClass().getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                cmClass = null;
            }

            Method method = null;
            try {
                method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean)method.invoke(cm);

        } catch (Exception e) {
            Log.e("Utils", "Unable to check if mobile data is switched on");
            e.printStackTrace();
            return false;
        }
        Log.i("MobileDataTag", "CheckMobileDataOn: " + mobileDataEnabled);
        return mobileDataEnabled;
    }

    /**
     * Joins the body line by line with no separator, so "a\nb" comes back as "ab", and closes it.
     * Returns null if reading fails. The body must be non-null, or this throws before the try.
     */
    public static String readResponseBody(Response<ResponseBody> httpResponse) {
        InputStream in = httpResponse.body().byteStream();
        String line = null;

        // Without a charset, InputStreamReader decodes with the platform default.
        // Try-with-resources closes the reader, and with it the body stream, also when reading
        // fails.
        try (BufferedReader reader = new BufferedReader( new InputStreamReader(in))) {

            StringBuilder out = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                out.append(line);
            }

            return out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean copyToClipboard(String label, String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText(label, text);
        // getSystemService can return null when the service is unavailable; nothing is then copied
        // and false is returned.
        if (clipboard == null) {
            Log.e("Utils", "copyToClipboard: Unable to initialize clipboard");
            return false;
        }
        clipboard.setPrimaryClip(clip);

        return  true;
    }


    /**
     * Returns 0 when the setting is missing. 0 is also the value of LOCATION_MODE_OFF, so a
     * missing setting reads as location off.
     */
    public static int getLocationMode(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locationMode;
    }


    /**
     * Names the tethering activity class inside the system settings package, so it only resolves
     * on builds that have that class. FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity
     * context.
     */
    public static Intent getTetherSettingsIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn =
                new ComponentName("com.android.settings",
                        "com.android.settings.TetherSettings");
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Targets the data usage activity by its nested class name, where $ marks the inner class.
     * Unlike the tether intent it sets no action, category or flags.
     */
    public static Intent getDataUsageIntent() {
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(
                "com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));

        return intent;
    }

    /**
     * Blocks until one ping to Endpoints.pingHost finishes, so keep it off the main thread. Exit code 0
     * means a reply arrived. Errors, interruption or a missing ping binary all count as offline.
     */
    public static boolean isInternetConnected() {
        boolean isConnected;
        Log.d("Utils", "Checking if connected to internet");

        try {
            // "-c 1" sends a single echo request; exec splits the command string on whitespace
            // into arguments.
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 " + connectivity.Endpoints.pingHost);

            // Returns the child's exit code once it ends.
            int returnVal = p1.waitFor();
            isConnected = (returnVal == 0);
            Log.d("Utils", "isConnected: " + isConnected);

        } catch (Exception e) {
            Log.e("Utils", "Exception in internetIsConnected");
            e.printStackTrace();
            isConnected = false;
        }

        return isConnected;
    }


    /**
     * Check if the device is connected to a network or not
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as not
        // connected.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Shows a two-button dialog that uses the stored title as its message text. It passes true to
     * the callback for the positive button and false for the negative one. Each showConfirmDialog
     * call builds a new AlertDialog.Builder from the stored strings, so settings applied to this
     * builder itself do not reach the shown dialog.
     */
    public static class ConfirmDialogBuilder extends AlertDialog.Builder {

        String title;
        String positiveLabel;
        String negativeLabel;
        AlertDialog.Builder builder;
        public interface ChoiceCallback {
            void onChoice(boolean choice);
        }
        Context context;

        ChoiceCallback callback;

        public ConfirmDialogBuilder(AddNetworkActivity context, String title, String positiveLabel, String
                negativeLabel) {
            super(context);
            this.context = context;
            this.title = title;
            this.positiveLabel = positiveLabel;
            this.negativeLabel = negativeLabel;
            // The activity doubles as the callback, so AddNetworkActivity has to implement
            // ChoiceCallback for this to compile.
            this.callback = context;
        }

        public void showConfirmDialog() {
            builder =
                    new AlertDialog.Builder(context);
            builder.setMessage(title);
            builder.setPositiveButton(positiveLabel, new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            callback.onChoice(true);
                        }
                    });
            builder.setNegativeButton(negativeLabel, new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            callback.onChoice(false);
                        }
                    });
            builder.show();
        }
    }


    /** Unregisters a receiver that may be unregistered already, or never registered. */
    public static void unregisterQuietly(Context context, BroadcastReceiver receiver) {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That and any other exception is printed and dropped.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor casts context to WifiStateListener, so a context that does not implement it
     * throws ClassCastException.
     */
    public static class WifiScanReceiver  extends BroadcastReceiver{

        WifiManager wifiManager;
        Context context;
        WifiStateListener listener;
        /**
         * Scratch flag reused for each scan result and reset at the start of each one. It ends
         * true only when the capabilities string is non-empty and has fewer than two dashes.
         */
        boolean dashFound = false;

        public WifiScanReceiver(WifiManager wifiManager, Context context) {
            this.wifiManager = wifiManager;
            this.context = context;
            this.listener =  (WifiStateListener) context;
        }


        @Override
        public void onReceive(Context c, Intent intent) {
            Log.i("AcmeHotspot aaa", " : onReceive" );
            ArrayList<WifiNetwork> ssids = new ArrayList<WifiNetwork>();
            // Reads the stored results of the last scan. Each result becomes one WifiNetwork in
            // list order, and the whole list, even if empty, goes to onScanResults.
            List<ScanResult> wifiScanList = wifiManager.getScanResults();
            for(int i = 0; i < wifiScanList.size(); i++){
                WifiNetwork ssid = new WifiNetwork();
                ssid.setSsid(wifiScanList.get(i).SSID);
                dashFound = false;

                int rssiOriginalLevel = wifiScanList.get(i).level;
                // Maps the dBm level onto 4 buckets numbered 0 to 3, with higher numbers for
                // stronger signals.
                int rssiLevelAmongXLevels = WifiManager.calculateSignalLevel(rssiOriginalLevel, 4);

                Log.i("WIfiStrength"," rssi level: " + rssiLevelAmongXLevels);
                ssid.setSignalLevel(rssiLevelAmongXLevels);

                String capabilities = wifiScanList.get(i).capabilities;
                int frequency_int = wifiScanList.get(i).frequency;
                ssid.setFrequency(frequency_int);

                ArrayList<Integer> dashmarkLocations = new ArrayList<Integer>();

                // Cut the capabilities string at the second dash, or at its last character if there is none
                int dashmarkPosition = 0;
                // For "[WPA2-PSK-CCMP][ESS]" the dashes are at 5 and 9, so the loop stops at 9
                // with dashFound false and keeps "[WPA2-PSK". For "[ESS]" there is no dash, so the
                // loop runs to index 4 with dashFound true and keeps "[ESS", dropping the last
                // character. An empty string skips the loop, and dashFound stays false.
                for (int j = 0; j < capabilities.length(); j++) {
                    if (capabilities.charAt(j) == '-') {
                        dashmarkLocations.add(j);
                    }
                    if(dashmarkLocations.size() == 2){
                        dashFound = false;
                        dashmarkPosition = j;
                        break;
                    }
                    else{
                        dashFound = true;
                        dashmarkPosition = j;
                    }
                }

                String encryptionType = capabilities.substring(0, dashmarkPosition);
                // Every character other than a digit, letter, dash, dot, comma, parenthesis or
                // space becomes a space, and runs of spaces then collapse to one. So "[WPA2-PSK"
                // becomes " WPA2-PSK", and the leading space is kept.
                String UpdatedEncryptionType  = encryptionType.replaceAll("[^\\dA-Za-z-.,() ]", " ");
                String firstString = UpdatedEncryptionType.replaceAll("\\s+", " ");

                ssid.setSecurity(firstString);

                if(dashFound){
                    ssid.setDashFound(true);
                }
                else{
                    ssid.setDashFound(false);
                }

                ssids.add(ssid);
            }
            Log.i("AcmeHotspot", " : wifi list " + ssids.toString() );
            listener.onScanResults(ssids);
        }
    }

    public static class WifiConnectedReceiver extends BroadcastReceiver {
        WifiStateListener listener;
        Context context;
        boolean connected;
        public WifiConnectedReceiver(Context context, boolean connected) {
            this.context = context;
            this.connected = connected;
            this.listener = (WifiStateListener) context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("WifiConnectedReceiver", ": called");
            // Only NETWORK_STATE_CHANGED_ACTION broadcasts are handled; any other action is
            // ignored.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only isConnected true counts as connected; every other state, such as
                // connecting, takes the disconnect branch.
                if (info.isConnected()) {
                    // Cleared by a disconnect broadcast and set once a connect is reported, so
                    // each connect is reported once. Constructing with true suppresses connect
                    // reports until the first disconnect broadcast.
                    if(!connected) {
                        Log.i("wifiCallback",": called true");
                        connected = true;
                        listener.onNetworkConnected(true);
                    }
                }
                else{
                    // Unlike a connect, every disconnected broadcast is reported, including
                    // repeats. Clearing the flag lets the next connect be reported again.
                    connected = false;
                    Log.i("wifiCallback",": called false");
                    listener.onNetworkDisconnected(true);
                }
            }
        }


    }

    /**
     * Passes each network state broadcast through as onWifiConnectionChanged with the current
     * connected flag. It keeps no previous state, so repeated broadcasts give repeated calls. The
     * context must implement WifiStateListener.
     */
    public static class NetworkStateReceiver extends BroadcastReceiver {
        Context context;
        WifiStateListener listener;
        public NetworkStateReceiver(Context context) {
            this.context = context;
            this.listener = (WifiStateListener) context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
            {
                NetworkInfo networkInfo =
                        intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (networkInfo.isConnected())
                {
                    listener.onWifiConnectionChanged(true);
                }

                else
                {
                    // Wifi connection was lost
                    listener.onWifiConnectionChanged(false);
                }
            }
        }
    }

}
