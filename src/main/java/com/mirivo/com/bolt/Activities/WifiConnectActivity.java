/*
 * Collects the password for a chosen network, sends the credentials to the device over its
 * hotspot, and then opens DeviceNameActivity. A connect tap either points the user to the
 * mobile-data settings or switches to the connecting UI. The connecting UI's network-state
 * receiver reports back through onWifiConnectionChanged. When the phone is on a network whose SSID
 * contains the hotspot substring, requestConnection posts the credentials with Retrofit and
 * retries failures a limited number of times. When the phone is not on the hotspot, the try-again
 * path joins it with connectToNetwork; that receiver answers through onNetworkConnected, and a
 * ten-second timeout falls back to the retry screen. retryCount and isConnected are the state
 * these callbacks share.
 */
package com.mirivo.com.bolt.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;
import com.google.android.material.textfield.TextInputLayout;

import api.ApiService;

import app.connectivity.NetworkUtils;
import app.connectivity.ServiceGenerator;
import app.connectivity.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

import listeners.WifiStateListener;

import models.WifiNetwork;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both receivers it creates get this activity as their WifiStateListener, so network events come
 * back to this instance's callbacks.
 */
public class WifiConnectActivity extends AppCompatActivity implements WifiStateListener {

    @BindView(R.id.password)
    TextInputLayout password;
    @BindView(R.id.wifisignal)
    ImageView wifisignal;
    @BindView(R.id.connecttotext)
    TextView connecttotext;
    @BindView(R.id.backarrow)
    LinearLayout backarrow;
    @BindView(R.id.passwordET)
    EditText passwordET;
    @BindView(R.id.pleasewaittextlayout)
    LinearLayout pleasewaittextlayout;
    @BindView(R.id.networkname)
    TextView networknametext;
    @BindView(R.id.securitytext)
    TextView securitytext;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.connectbutton)
    Button connectbutton;
    @BindView(R.id.lowerline)
    View lowerline;
    @BindView(R.id.main_layout)
    LinearLayout main_layout;
    @BindView(R.id.tryagainlayout)
    LinearLayout tryagainlayout;
    /**
     * Read once in onCreate to choose whether the password field is masked; nothing shown here
     * changes it.
     */
    private boolean showPassword = false;
    private boolean isActive = true;
    private int signalLevel = 0;
    private String networkName;
    private String security;
    private ProgressDialog progressDialog;

    /**
     * Length bounds for the password, chosen from the security type in onCreate; the text watcher
     * enables the connect button only inside them.
     */
    int maxPasswordLength = 0;
    int minPasswordLength = 0;
    private android.app.ProgressDialog setupDialog;
    private WifiManager wifiManager;
    private Call<ResponseBody> credentialsCall;
    /**
     * Counts credential requests since the last reset: requestConnection increments it, and
     * showRetryUi and a successful reply reset it to 0. Because it is static, all instances share
     * it and it outlives a single activity.
     */
    public static int retryCount = 0;
    /**
     * Set only by onNetworkConnected; the ten-second timeout reads it to decide whether to show
     * the retry screen.
     */
    private boolean isConnected = false;
    public static final String TAG = WifiConnectActivity.class.getSimpleName();
    private WifiConfiguration wifiConfig;
    private NetworkUtils.NetworkStateReceiver stateReceiver;
    private NetworkUtils.WifiConnectedReceiver connectReceiver;
    /**
     * Holds the pending ten-second timeout so that a new attempt or onDestroy can cancel it.
     */
    private final Handler connectTimeout = new Handler();
    /**
     * Hotspot SSID and security from the launching intent; the try-again path uses them to rejoin
     * the hotspot.
     */
    String boltSsid, boltSecurity;
    AnalyticsLogger eventTracker = new AnalyticsLogger(this);

    static {
        // Lets AppCompat inflate vector drawables referenced from resources; it runs once, when
        // the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @SuppressLint("WifiManagerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_connect);
        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // every @BindView field is null before this call.
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Assumes the launching intent carries extras, since getExtras() is dereferenced directly;
        // security must also be non-null for the comparison below.
        networkName = getIntent().getExtras().getString("networkname");
        security = getIntent().getExtras().getString("security");
        boltSsid = getIntent().getExtras().getString("BoltSSID");
        boltSecurity = getIntent().getExtras().getString("BoltSecurity");
        progressDialog = new ProgressDialog(this);
        // Only these exact strings, each with a leading space, select the 8 to 63 character range;
        // any other value, such as "WPA2-PSK" without the space or a WEP label, gets 5 to 16.
        if (security.equals(" WPA2-PSK") || security.equals(" WPA-PSK") || security.equals(" WPA2")) {
            maxPasswordLength = 63;
            minPasswordLength = 8;
        } else {
            maxPasswordLength = 16;
            minPasswordLength = 5;
        }
        Log.e(TAG, "security " + security);

        signalLevel = getIntent().getExtras().getInt("signal");
        // Levels 0 to 3 map to the four signal icons; any other value keeps the image the view
        // already has.
        switch (signalLevel) {
            case 0:
                wifisignal.setImageResource(R.drawable.wifi1);
                break;
            case 1:
                wifisignal.setImageResource(R.drawable.wifi2);
                break;
            case 2:
                wifisignal.setImageResource(R.drawable.wifi3);
                break;
            case 3:
                wifisignal.setImageResource(R.drawable.wifi4);
                break;
        }
        securitytext.setText("Secured with " + security);

        networknametext.setText(this.networkName);
        setupDialog = new android.app.ProgressDialog(this);
        password.setTypeface(password.getTypeface());
        // Kept for connectToNetwork and the credential reply handler; the SSID checks elsewhere
        // fetch the service again.
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (showPassword) {
            passwordET.setTransformationMethod(null);
        } else {
            passwordET.setTransformationMethod(new PasswordTransformationMethod());
        }

        // Re-evaluated on every edit. Example with WPA: 7 characters disable the button, 8 enable
        // it, and 64 disable it again.
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The connect button is only enabled while the password length fits the security type.
                if (passwordET.getText().toString().length() >= minPasswordLength && passwordET.getText().toString().length() <= maxPasswordLength) {
                    connectbutton.setBackground(getResources().getDrawable(R.drawable.roundedbutton));
                    connectbutton.setClickable(true);
                    connectbutton.setEnabled(true);
                } else if (passwordET.getText().toString().length() < minPasswordLength || passwordET.getText().toString().length() > maxPasswordLength) {

                    connectbutton.setBackground(getResources().getDrawable(R.drawable.disable_rounded_button));
                    connectbutton.setClickable(false);
                    connectbutton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Created once here but registered only in connectToNetwork. onNetworkConnected, the
        // timeout and onDestroy may each try to unregister it, which is why they guard against it
        // already being gone.
        connectReceiver = new NetworkUtils.WifiConnectedReceiver(this, true);


    }

    /**
     * Clears the activities above HomeActivity, passes action 1, and finishes this screen before
     * showing the cancellation toast; reached from the settings dialog's negative button.
     */
    private void returnToHome() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action", 1);
        startActivity(intent);
        finish();
        Toast.makeText(getApplicationContext(), "Setup process was cancelled...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Scan results are not used on this screen.
     */
    @Override
    public void onScanResults(ArrayList<WifiNetwork> networkList) {

    }


    @OnClick(R.id.connectbutton)
    void OnconnectbuttonClick() {
        // The connection flow starts only when mobile data is off; otherwise the user is pointed
        // at settings.
        if (NetworkUtils.isMobileDataEnabled(getApplicationContext())) {
            Intent intent = new Intent();
            // The data usage screen is addressed by explicit component. queryIntentActivities
            // checks that it exists on this device; when it does not, a plain instruction dialog
            // is shown instead.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            PackageManager manager = getPackageManager();
            List<ResolveInfo> activities = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities.size() > 0) {
                showSettingsDialog(intent);
            } else {
                showMobileDataDialog();
            }
        } else {
            showConnectingUi();
        }
    }

    /**
     * Not cancelable, and its OK button only closes it, so the user stays on this screen with the
     * same state.
     */
    private void showMobileDataDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getApplicationContext().getResources().getString(R.string.turn_off_mobile_data_from_settings))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }


    /**
     * The positive button opens the resolved data-usage screen while this activity stays in place;
     * the negative button abandons setup via returnToHome.
     */
    private void showSettingsDialog(Intent intent) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getApplicationContext().getResources().getString(R.string.turnoffmobiledata));
        builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getApplicationContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnToHome();
            }
        });
        builder.show();
    }


    @OnClick(R.id.backarrow)
    void OnBackClick() {
        finish();
    }

    /**
     * Each call increments retryCount before sending, so the count equals the attempts since the
     * last reset. Example: from 0, a first failure leaves 1 and schedules another try; a second
     * failure leaves 2, which stops retrying and shows the retry screen.
     */
    void requestConnection() {
        retryCount++;
        // The password is read from the field at send time and sent with the network name and
        // security taken from the intent.
        credentialsCall = ServiceGenerator.createService(ApiService.class).sendWifiCredentials(networkName,
                passwordET.getText().toString(), security);
        Log.i("hotspot_wificonnect  ", "credentials: " + networkName
                + " " + security);
        credentialsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body() null for unsuccessful HTTP codes too, putting those in
                // errorBody, so server errors also land in the else branch.
                if (response.body() != null) {
                    String responseString = NetworkUtils.readResponseBody(response);
                    Log.i("hotspot_wificonnect ", "response: " + responseString);
                    try {
                        // Forget the device's hotspot so the phone returns to its usual network.
                        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                        for (WifiConfiguration existingConfig : configuredNetworks) {
                            if (existingConfig.SSID.contains("Bolt")) {
                                wifiManager.removeNetwork(existingConfig.networkId);
                                // Saved after each removal so the deletion persists in the stored
                                // configuration.
                                wifiManager.saveConfiguration();
                            }
                        }
                        // optString yields an empty string when "reply" is absent, so any JSON
                        // body counts as success. Only unparseable text reaches the catch, which
                        // shows the retry screen.
                        String successString = new JSONObject(responseString).optString("reply");
                        Log.i("Reply", "onResponse: "+successString);
                        // Navigation waits 500 ms. The password is read from the field again at
                        // that point, and retryCount is reset only when the next screen is
                        // started.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retryCount = 0;
                                eventTracker.trackEvent("wifi_connect_success");
                                Intent intent = new Intent(getApplicationContext(), DeviceNameActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("password", passwordET.getText().toString());
                                intent.putExtra("networkname", networkName);
                                intent.putExtra("security", security);
                                intent.putExtra("action", 1);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);

                    } catch (JSONException e) {
                        eventTracker.logWifiConnectError(e.getMessage());
                        e.printStackTrace();
                        showRetryUi();
                    }
                } else {
                    eventTracker.logWifiConnectError("null_json_response");
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again...", Toast.LENGTH_SHORT).show();
                    showRetryUi();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("hotspot_wificonnect", ": " + t.getLocalizedMessage());
                if (retryCount < 2) {
                    // Posted rather than called directly, so the new call is built on a later
                    // message 500 ms after the failure.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestConnection();
                        }
                    }, 500);

                } else {
                    eventTracker.trackEvent("wifi_connect_failure");
                    showRetryUi();
                }
            }
        });
    }

    @Override
    public void onNetworkConnected(boolean isConnected) {
        Log.e(TAG, "notifyNetworkConnected: isConnected " + this.isConnected);
        if (isConnected) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {

                // Guarded because the timeout may already have unregistered it, and
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered.
                unregisterReceiver(connectReceiver);
                Log.i("notifyNetworkConnected", " :wifi connect receiver unregistered notifyNetworkConnected");
            } catch (Exception e) {
                e.printStackTrace();

            }
            // isConnected is set before showConnectingUi, so the timeout, which is not cancelled
            // here, will not show the retry screen when it fires.
            if (((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().contains("Bolt")) {
                this.isConnected = true;
                showConnectingUi();
                Log.e(TAG, "notifyNetworkConnected: Successful");
            } else {
                this.isConnected = false;
                showRetryUi();

                Log.e(TAG, "notifyNetworkConnected: Meh");
            }
        }
    }

    /**
     * Resets retryCount so the next attempt gets its full retries, swaps the main layout for the
     * try-again layout, and returns the input controls to their pre-connect state.
     */
    private void showRetryUi() {
        retryCount = 0;
        main_layout.animate().alpha(0F);
        main_layout.setVisibility(View.GONE);
        tryagainlayout.setVisibility(View.VISIBLE);
        tryagainlayout.animate().alpha(1F);
        backarrow.setClickable(true);
        connectbutton.setClickable(true);
        progressBar.setVisibility(View.GONE);
        securitytext.setVisibility(View.VISIBLE);
        password.setVisibility(View.VISIBLE);
        lowerline.setVisibility(View.VISIBLE);
        pleasewaittextlayout.setVisibility(View.GONE);
        connectbutton.setVisibility(View.VISIBLE);
        connectbutton.animate().alpha(1F);
        connecttotext.setText(getResources().getString(R.string.connectto));
    }


    /**
     * Relies on connectReceiver from onCreate. Shows a non-cancelable progress dialog that only
     * onNetworkConnected or the timeout dismisses.
     */
    void connectToNetwork(String ssid, String security) {
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects plain-text SSIDs in double quotes; the loop below matches the
        // same quoted form.
        wifiConfig.SSID = "\"" + ssid + "\"";
        // WEP is checked first and uses key slot 0 with no key management. A WPA label sets a
        // pre-shared key. Any other label adds no key, leaving an open configuration.
        if (security.contains("WEP")) {
            wifiConfig.wepKeys[0] = "\"" + "<hotspot-password>" + "\"";
            wifiConfig.wepTxKeyIndex = 0;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else if (security.contains("WPA")) {
            wifiConfig.preSharedKey = "\"" + "<hotspot-password>" + "\"";
        }
        wifiManager.addNetwork(wifiConfig);
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        // Only the first configured entry with the exact quoted SSID is enabled, and passing true
        // disables the other networks so the phone attaches to this one. If nothing matches, the
        // receiver and timeout are still set up.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).SSID != null && list.get(i).SSID.equals("\"" + ssid + "\"")) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(list.get(i).networkId, true);
                wifiManager.reconnect();
                break;
            }
        }
        // Registered after the reconnect request, then backed by the ten-second timeout.
        registerReceiver(connectReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        scheduleReceiverUnregister();

    }

    @Override
    public void onWifiConnectionChanged(boolean isWifiConnected) {
        NetworkUtils.unregisterQuietly(this, stateReceiver);
        if (isWifiConnected) {
            if (((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().contains("Bolt")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestConnection();
                    }
                }, 500);
                Log.e(TAG, "isWifiConnected: Success");

            } else {
                Log.e(TAG, "isWifiConnected: failed");
                if (retryCount < 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestConnection();
                        }
                    }, 500);
                } else {
                    showRetryUi();
                }
            }
        } else if (!isWifiConnected) {
            Log.e(TAG, "isWifiConnected: failed");
            if (retryCount < 2) {
                requestConnection();
            } else {
                showRetryUi();
            }
        }
    }

    @OnClick(R.id.tryagainbutton)
    void tryAgainButton() {
        main_layout.setAlpha(0F);
        main_layout.setVisibility(View.VISIBLE);
        main_layout.animate().alpha(1F);
        tryagainlayout.animate().alpha(0F);
        tryagainlayout.setVisibility(View.GONE);
        if (((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().contains("Bolt")) {
            showConnectingUi();
        } else {
            connectToNetwork(boltSsid, boltSecurity);
        }
    }


    /**
     * Hides the password input and registers a new state receiver in place of the last one.
     * onWifiConnectionChanged then drives the credential request.
     */
    void showConnectingUi() {
        backarrow.setClickable(false);
        connectbutton.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        securitytext.setVisibility(View.GONE);
        password.setVisibility(View.GONE);
        lowerline.setVisibility(View.GONE);
        pleasewaittextlayout.setVisibility(View.VISIBLE);
        connecttotext.setText(getResources().getString(R.string.conectingto));
        connectbutton.animate().alpha(0F);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        NetworkUtils.unregisterQuietly(this, stateReceiver);
        stateReceiver = new NetworkUtils.NetworkStateReceiver(this);
        registerReceiver(stateReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timeout first so it cannot touch views or receivers after destruction, then
        // drops both receivers quietly, since either may already be unregistered.
        connectTimeout.removeCallbacksAndMessages(null);
        NetworkUtils.unregisterQuietly(this, stateReceiver);
        NetworkUtils.unregisterQuietly(this, connectReceiver);
        super.onDestroy();
    }

    // Gives up on the hotspot connection if it has not come up within ten seconds, replacing an
    // earlier attempt's timeout.
    void scheduleReceiverUnregister() {
        connectTimeout.removeCallbacksAndMessages(null);
        connectTimeout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed on every timeout, even after success; only the retry
                // screen depends on isConnected.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                Log.e(TAG, "unRegisterAfterTenSeconds: ");
                try {
                    // Guarded because onNetworkConnected may already have unregistered it.
                    unregisterReceiver(connectReceiver);
                    Log.i("unRegisterAfterTenSec", " :wifi connect receiver unregistered notifyNetworkConnected");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isConnected) {
                    showRetryUi();
                    Log.e(TAG, "unRegisterAfterTenSeconds: Failed to connect to Acme");
                }
            }
        }, 10000);

    }
}
