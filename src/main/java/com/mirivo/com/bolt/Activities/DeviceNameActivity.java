/*
 * Runs the last step of device setup: it gets the phone back online and then posts a request that
 * links the device to the signed-in account. onCreate branches on the "action" extra. A value of 0
 * shows an incomplete-setup dialog. Otherwise, hotspot mode sends the user to tethering settings
 * and onResume re-checks connectivity, while Wi-Fi mode joins the network and waits for
 * onNetworkConnected. The Wi-Fi, hotspot and link-button paths reach linkDeviceToAccount through
 * startLinkingIfOnline or connectPhoneToWifiQ. When the server reports an expired token, a silent
 * Google sign-in or a credential login runs and then calls linkDeviceToAccount again. The isLinked
 * flag, the shared progressDialog and pendingCall carry state across these asynchronous callbacks.
 */
package com.mirivo.com.bolt.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import api.ApiService;

import app.connectivity.AccountUtils;
import app.connectivity.AlertDialogBuilder;
import app.connectivity.ApiClient;
import connectivity.DialogType;
import app.connectivity.NetworkUtils;
import app.connectivity.AnalyticsLogger;

import app.devicedb.DeviceDatabase;

import listeners.SetupListener;
import listeners.WifiStateListener;

import models.DeviceInfo;
import models.WifiNetwork;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The instance is passed as the first argument to the Wi-Fi state receiver created in
 * connectPhoneToWifi, and onSetupFinished reacts according to setupMode.
 */
public class  DeviceNameActivity extends AppCompatActivity implements SetupListener, WifiStateListener {

    @BindView(R.id.toolbar2)
    Toolbar toolbar;

    @BindView(R.id.boltIdTV)
    TextView boltIdTV;

    @BindView(R.id.linkToBoltBtn)
    Button linkToBoltBtn;

    @BindView(R.id.backarrow)
    LinearLayout backarrow;

    /**
     * Created once in onCreate and reused by the linking, login and Wi-Fi steps, which call
     * isShowing on it directly and so need onCreate to have run first.
     */
    private ProgressDialog progressDialog;
    /**
     * Fetched in onCreate for regular setup, and fetched again by is5GHzConnected.
     */
    private WifiManager wifiManager;
    private WifiConfiguration wifiConfig;
    /**
     * networkName, password and security are read from the intent extras only when "action" is not
     * 0, so they stay null in incomplete-setup mode.
     */
    private String networkName;
    private String password;
    private String security;

    private GoogleSignInClient googleSignInClient;
    private boolean isLinked = false;

    /**
     * Read from the "is_hotspot" extra, and forwarded to DeviceLinkingCompleteActivity under the
     * same key.
     */
    private Boolean isHotspot = false;
    /**
     * Set to true when the user leaves for tethering settings. onResume then runs
     * ensureInternetConnection on every return until that method clears the flag once the phone is
     * online.
     */
    private Boolean pendingHotspotCheck = false;
    // 1: regular setup, 0: incomplete setup
    private int setupMode = 1;
    private boolean receiverTriggered = false;

    DeviceDatabase deviceDatabase;

    private AlertDialogBuilder dialogHelper;
    /**
     * Holds the most recently enqueued Retrofit call; each link or login request overwrites it.
     */
    private Call<ResponseBody> pendingCall;

    AnalyticsLogger analytics = new AnalyticsLogger(this);
    /**
     * Created inside a delayed runnable in connectPhoneToWifi, so it may not be registered yet
     * when onPause unregisters it inside a try/catch.
     */
    private NetworkUtils.WifiConnectedReceiver wifiStateReceiver;

    /**
     * Acts only in hotspot mode. It first checks that mobile data is on, then that the internet is
     * reachable, and when both pass it starts linking. Each failed check shows a non-cancelable
     * dialog whose button either opens a settings screen or calls this method again, so the check
     * repeats until the phone is online.
     */
    private void ensureInternetConnection() {
        if (!isHotspot) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = null;
        if (!NetworkUtils.isMobileDataEnabled(this)) {
            alertDialogBuilder = new AlertDialogBuilder(getApplicationContext())
                .createBuilder(this,
                    "Device Setup",
                    "Switch on Mobile Data");
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setCancelable(false);
            analytics.trackEvent("switch_on_mobile_data");
            final Intent intent = NetworkUtils.getDataUsageIntent();

            // The data-usage settings screen is offered only if some activity resolves the intent.
            // Otherwise the OK button simply re-runs the check.
            if (getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                alertDialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                });
            } else {
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ensureInternetConnection();
                    }
                });
            }
        } else if (!NetworkUtils.isInternetConnected()) {
            analytics.trackEvent("cannot_connect_to_internet");
            alertDialogBuilder = new AlertDialogBuilder(getApplicationContext())
                .createBuilder(this, "Error!",
                    "Cannot connect to Internet!");
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Retry",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("DeviceName", "Retrying since internet was not found");
                        ensureInternetConnection();
                    }
                }
            );
        } else {
            // Clearing the flag first stops onResume from entering this check again after linking
            // has started.
            pendingHotspotCheck = false;
            startLinkingIfOnline();
            return;
        }
        // alertDialogBuilder is non-null here, because both branches that fall through to this
        // line assign it.
        alertDialogBuilder.show();
    }

    /**
     * Posts the stored auth token, the device id and the network name extra. Missing preferences
     * are sent as empty strings. On status 1, every device in the reply is saved locally, then
     * the completion screen opens once.
     */
    private void linkDeviceToAccount() {
        // The 5 GHz check only records an analytics event; the link request is sent either way.
        if (is5GHzConnected()) {
            analytics.trackEvent("connected_to_5ghz_wifi");
        }
        final ApiService apiService = ApiClient.create(ApiService.class);
        SharedPreferences sp = getSharedPreferences("Bolt", Context.MODE_PRIVATE);
        Log.i("post variables deviceid", ": " + sp.getString("deviceID", ""));
        String network_name = getIntent().getStringExtra("networkname");

        pendingCall = apiService
            .linkDevice(sp.getString("auth_token", ""),
                sp.getString("deviceID", ""), "1", network_name);
        pendingCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before parsing, so the progress dialog is closed on every outcome,
                // including parse errors and server errors.
                dismissProgress(progressDialog);
                if (response.body() != null) {
                    String responsestr = NetworkUtils.readResponseBody(response);
                    Log.i("responsestr", ": " + responsestr);
                    try {
                        JSONObject json = new JSONObject(responsestr);
                        String message = json.getString("message");
                        int status = json.getInt("status");
                        // onBackPressed and onPause read isLinked, set only once the device is
                        // linked to this user.
                        if (status == 1) {
                            isLinked = true;
                            JSONArray devices = json.getJSONArray("devices");
                            // Each device in the reply is saved in its own open/close cycle of the
                            // database. With an empty devices array, nothing is saved and
                            // setDeviceLinked is never called, yet the completion screen below
                            // still opens.
                            for (int i = 0; i < devices.length(); i++) {
                                JSONObject obj = devices.getJSONObject(i);
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setName(obj.getString("name"));
                                deviceInfo.setId(obj.getString("id"));
                                deviceInfo.setOwner(obj.getString("owner"));
                                deviceInfo.setStatus(obj.getString("device_status"));
                                deviceDatabase.open();
                                deviceDatabase.saveDevice(deviceInfo);
                                deviceDatabase.close();
                                AccountUtils.setDeviceLinked(DeviceNameActivity.this, true);

                                Bundle bundle = new Bundle();
                                bundle.putString("device_id", obj.getString("id"));
                                analytics.trackEventWithParams("device_linking_success", bundle);
                            }
                            // Runs once after the loop, not once per device.
                            Intent intent = new Intent(getApplicationContext(), DeviceLinkingCompleteActivity.class);
                            intent.putExtra("is_hotspot", isHotspot);
                            startActivity(intent);
                            finish();
                        } else {
                            Log.i("message", "onResponse: " + message);
                            // The server message text is compared case-insensitively to choose the
                            // branch; any other non-1 status falls through to the toast at the
                            // end.
                            if (message.equalsIgnoreCase("Device already owned by another user")) {
                                String deviceOwner = json.getString("owner");
                                String currentUser = AccountUtils.getEmail(getApplicationContext());
                                analytics.logDeviceOwnership(deviceOwner, currentUser);
                                // Resetting to 1 makes a later onSetupFinished send the user home,
                                // even in incomplete-setup mode.
                                setupMode = 1;

                                // When the owner is the current user, the request counts as a
                                // success: the flags are set and the completion screen opens, but
                                // no device is saved to the local database.
                                if (deviceOwner.equals(currentUser)) {
                                    isLinked = true;
                                    AccountUtils.setDeviceLinked(DeviceNameActivity.this, true);
                                    Intent intent = new Intent(getApplicationContext(),
                                        DeviceLinkingCompleteActivity.class);
                                    intent.putExtra("is_hotspot", isHotspot);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    String errorMessage = "Device is already owned by " + deviceOwner;
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialogBuilder(getApplicationContext())
                                        .createBuilder(DeviceNameActivity.this,
                                            "Error!",
                                            errorMessage);
                                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                                    alertDialogBuilder.setCancelable(false);
                                    alertDialogBuilder.setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Acknowledging the ownership error leaves setup and
                                                // goes to HomeActivity, without the CLEAR_TOP flag
                                                // or "action" extra that the other home paths add.
                                                startActivity(new Intent(DeviceNameActivity.this, HomeActivity.class));
                                                finish();
                                            }
                                        }
                                    );
                                    alertDialogBuilder.show();
                                }
                            } else if (message.equalsIgnoreCase("Token Expired")) {
                                if (AccountUtils.isGoogleLogin(getApplicationContext())) {
                                    googleSignInClient.silentSignIn()
                                        .addOnCompleteListener(DeviceNameActivity.this, new OnCompleteListener<GoogleSignInAccount>() {
                                            @Override
                                            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                                handleGoogleSignInResult(task);
                                            }
                                        });
                                } else {
                                    // Re-login uses the email and password stored by AccountUtils.
                                    loginWithCredentials(AccountUtils.getEmail(DeviceNameActivity.this),
                                        AccountUtils.getPassword(DeviceNameActivity.this));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // Missing keys land here. The progress dialog is already gone, so a
                        // message is shown to the user.
                        analytics.logDeviceLinkingFailure(response, e.getMessage());
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong. Please try again...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Retrofit returns a null body for non-2xx responses, so HTTP errors take this
                    // branch.
                    analytics.logDeviceLinkingFailure(response, "null_response");
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again...", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isLinked = false;
                // The retry dialog appears whether or not the progress dialog was still showing.
                boolean hasProgress = progressDialog != null;
                if (progressDialog.isShowing() & hasProgress) {
                    progressDialog.dismiss();
                }
                showNoInternetDialog();

            }
        });
    }

    /**
     * Retry calls linkDeviceToAccount directly, with no progress dialog and no connectivity check,
     * so a repeated failure brings this dialog back.
     */
    private void showNoInternetDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder =
            new androidx.appcompat.app.AlertDialog.Builder(DeviceNameActivity.this);
        builder.setTitle("No Internet Connection")
            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    linkDeviceToAccount();
                }
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(false)
            .show();
    }

    /**
     * Gate in front of linking. The progress dialog shown here is dismissed by the callbacks in
     * linkDeviceToAccount.
     */
    private void startLinkingIfOnline() {
        if (NetworkUtils.isInternetConnected()) {
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
            linkDeviceToAccount();
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Returns true only above API 21, on hardware that supports 5 GHz, and when the current
     * connection frequency is at least 5000 MHz. For example, 2437 MHz gives false and 5180 MHz
     * gives true.
     */
    private Boolean is5GHzConnected() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // This also overwrites the shared wifiManager field.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.is5GHzBandSupported()) {
            return false;
        }
        if (wifiManager.getConnectionInfo().getFrequency() < 5000) {
            return false;
        }
        return true;
    }

    /**
     * Null-safe dismissal, used wherever the dialog may be absent or already hidden.
     */
    private void dismissProgress(ProgressDialog progress) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Exchanges the Google ID token for an app auth token. On a status of 1, it stores the login
     * with an empty password, marks the login as Google, and retries the link.
     */
    private void loginWithGoogleAccount(final GoogleSignInAccount account) {
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService apiService = ApiClient.create(ApiService.class);
        pendingCall = apiService
            .googleLogin(account.getIdToken());
        pendingCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.body() != null) {
                    String responsestr = NetworkUtils.readResponseBody(response);
                    try {
                        JSONObject json = new JSONObject(responsestr);
                        // optString yields an empty string when auth_token is missing, but
                        // getString on "message" throws JSONException when that key is absent.
                        String authtoken = json.optString("auth_token");
                        String message = json.getString("message");
                        int status = json.getInt("status");

                        if (status == 1) {
                            String userid = json.optString("user_id");
                            AccountUtils.saveLoginDetails(getApplicationContext(), authtoken,
                                account.getEmail(), "", userid);
                            AccountUtils.setGoogleLogin(getApplicationContext(), true);
                            linkDeviceToAccount();
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(DeviceNameActivity.this, "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleGoogleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed sign-in as ApiException, which is reported with a toast
            // instead of retrying.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            loginWithGoogleAccount(account);
        } catch (ApiException e) {
            Toast.makeText(getApplicationContext(),
                "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same flow as loginWithGoogleAccount, but shows no progress dialog and stores the
     * plain username and password for later re-logins. A parse error here is only logged.
     */
    void loginWithCredentials(final String username, final String password) {
        final ApiService apiService = ApiClient.create(ApiService.class);
        pendingCall = apiService
            .login(username, password, "1");

        pendingCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    String responsestr = NetworkUtils.readResponseBody(response);
                    try {
                        JSONObject json = new JSONObject(responsestr);
                        String authtoken = json.optString("auth_token");
                        String message = json.getString("message");
                        int status = json.getInt("status");

                        if (status == 1) {
                            String userid = json.optString("user_id");
                            AccountUtils.saveLoginDetails(DeviceNameActivity.this, authtoken, username, password, userid);
                            AccountUtils.setGoogleLogin(getApplicationContext(), false);
                            linkDeviceToAccount();
                        } else {
                            Toast.makeText(DeviceNameActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        Log.i("message", ": " + message);
                        Log.i("status", ": " + status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Toast.makeText(DeviceNameActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

        });

    }

    void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    /**
     * Opens the system Wi-Fi panel for a result. Its request code, 1001, must match the one
     * checked in onActivityResult. The Settings.Panel action needs API 29, and the only caller
     * here is connectPhoneToWifiQ, which runs on Q and later.
     */
    public void openWifiSettings() {
        final int REQUEST_CODE = 1001;
        startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), REQUEST_CODE);
    }

    @OnClick(R.id.backarrow)
    void OnBackClick() {
        finish();
    }

    @Override
    public void onScanResults(ArrayList<WifiNetwork> openNetworks) {
        // Do nothing.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must stay equal to REQUEST_CODE in openWifiSettings.
        int REQUEST_ID_REDIRECT_WIFI_SETTINGS = 1001;
        if (requestCode == REQUEST_ID_REDIRECT_WIFI_SETTINGS) {
            Log.d("DeviceNameActivity", "onActivityResult: Back from WiFi settings screen. " +
                "Checking and redirecting.");

            // Check if network is OK (meaning something changed).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later, returning from the panel re-runs the internet check; earlier
                // versions go straight to startLinkingIfOnline.
                connectPhoneToWifiQ();
            } else {
                startLinkingIfOnline();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {

        // Before linking, back asks for confirmation. Confirming, like back after linking, returns
        // to HomeActivity with CLEAR_TOP and an "action" extra of 1.
        if (!isLinked) {
            final androidx.appcompat.app.AlertDialog.Builder alertDialog =
                new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialog
                .setMessage(getResources().getString(R.string.exitwarning));
            alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(DeviceNameActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("action", 1);
                    startActivity(intent);

                    finish();
                }
            });
            // "No" only closes the dialog and keeps the user on this screen.
            alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        } else {

            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("action", 1);
            startActivity(intent);
            finish();
        }
    }

    @Override
    @SuppressLint("WifiManagerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before setupToolbar uses the toolbar, and
        // progressDialog must exist before either branch below shows it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicename);
        ButterKnife.bind(this);
        setupToolbar();
        googleSignInClient = GoogleSignIn
            .getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build());

        deviceDatabase = new DeviceDatabase(this);

        progressDialog = new ProgressDialog(DeviceNameActivity.this);

        // Shows the stored device id with the prefix "BOLT".
        boltIdTV.setText("BOLT" + AccountUtils.getDeviceId(getApplicationContext()));

        isHotspot = getIntent().getBooleanExtra("is_hotspot", false);

        // The back arrow is hidden and made unclickable, so OnBackClick cannot fire from it and
        // leaving goes through onBackPressed.
        backarrow.setVisibility(View.INVISIBLE);
        backarrow.setClickable(false);

        dialogHelper = new AlertDialogBuilder(this);

        // An "action" extra of 0 marks incomplete setup. Only that mode sets setupMode to 0, and
        // it skips reading the network extras.
        if (getIntent().getExtras().getInt("action") == 0) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this,
                DialogType.Kind.INCOMPLETESETUP);
            setupMode = 0;
            alertDialogBuilder.show();
        } else {
            networkName = getIntent().getExtras().getString("networkname");
            password = getIntent().getExtras().getString("password");
            security = getIntent().getExtras().getString("security");

            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            // Shown before either branch. In hotspot mode it stays behind the instruction dialog
            // until a later link step replaces its message and dismisses it.
            progressDialog.show();
            if (isHotspot) {
                analytics.trackEvent("hotspot_setup");
                // Wi-Fi is disconnected and switched off before the hotspot is requested, and
                // ensureInternetConnection later requires mobile data to be on.
                wifiManager.disconnect();
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialogBuilder(getApplicationContext())
                    .createBuilder(this, "Device Setup",
                        "Switch on Mobile Hotspot. Set the SSID as " + networkName +
                            " and password as " + password
                            );
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Settings",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            analytics.trackEvent("switch_on_hotspot");
                            // Set before leaving, so onResume starts the connectivity check when
                            // the user returns from tethering settings.
                            pendingHotspotCheck = true;
                            Intent intent = NetworkUtils.getTetherSettingsIntent();
                            startActivity(intent);
                        }
                    });
                alertDialogBuilder.show();
            } else {
                connectPhoneToWifi();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity's window.
        dismissProgress(progressDialog);
        super.onDestroy();
    }

    @OnClick(R.id.linkToBoltBtn)
    void onLinkToBolt() {
        startLinkingIfOnline();
    }

    @Override
    protected void onPause() {
        // Leaving before linking clears the stored linked flag. After a successful link, the flag
        // is left as it is.
        if (!isLinked) {
            AccountUtils.setDeviceLinked(this, false);
        }
        try {
            unregisterReceiver(wifiStateReceiver);
        } catch (Exception e) {

        }
        super.onPause();
    }

    /**
     * Request code 100 matches connectPhoneToWifi. On grant the whole method runs again from the
     * start; on denial the progress dialog is dismissed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty result array, which happens when the request is interrupted, is ignored and the
        // progress dialog stays up.
        if (grantResults.length != 0) {
            switch (requestCode) {
                // location permission requested in connectPhoneToWifi()
                case 100: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        connectPhoneToWifi();
                    } else {
                        dismissProgress(progressDialog);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only true between sending the user to tethering settings and the moment the phone is
        // found online.
        if (pendingHotspotCheck) {
            ensureInternetConnection();
        }
    }

    @Override
    public void onNetworkConnected(boolean isConnected) {
        // Only a true value acts. The receiver is unregistered first, so a second connected event
        // cannot start another link request.
        if (isConnected) {
            receiverTriggered = isConnected;
            unregisterReceiver(wifiStateReceiver);
            dismissProgress(progressDialog);
            startLinkingIfOnline();
        }
    }

    @Override
    public void onNetworkDisconnected(boolean isDisconnected) {
        // A disconnect only hides the progress dialog; linking is not attempted.
        if (isDisconnected) {
            dismissProgress(progressDialog);
        }
    }

    /**
     * On Q and later, the network is not added from the app. The method only checks for internet
     * access, and if the phone is offline it offers Retry or the Wi-Fi panel, whose result comes
     * back through onActivityResult and runs this method again. When online, it links directly,
     * and the progress dialog shown here is dismissed by the link callbacks.
     */
    public void connectPhoneToWifiQ() {
        Log.d("DeviceNameActivity", "connectPhoneToWifi: Adding device for Android Q+");
        // The isFinishing checks avoid showing or dismissing the dialog while the activity is
        // closing.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.setTitle("Please wait...");
            progressDialog.show();
        }

        // Check for internet
        if (!NetworkUtils.isInternetConnected()) {
            if (!isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertDialog.Builder alertDialog = new AlertDialogBuilder(this).createBuilder(
                this,
                "Done! Next step, connect your phone to the internet.",
                "You have successfully transferred the WiFi details to the Bolt hardware module, and"
                    + " it will now connect to the WiFi.\n"
                    + "As the next step, please connect this phone to the WiFi with "
                    + "internet.");
            alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    connectPhoneToWifiQ();
                }
            });
            alertDialog.setNeutralButton("WiFi settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openWifiSettings();
                }
            });

            alertDialog.setCancelable(false);
            AlertDialog dialog = alertDialog.create();
            dialog.show();
        } else {
            linkDeviceToAccount();
        }
    }

    @Override
    public void onSetupFinished() {
        // Acts only in regular setup mode, or after the ownership branch in linkDeviceToAccount
        // has reset the mode to 1.
        if (setupMode == 1) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("action", 1);
            AccountUtils.setDeviceLinked(this, true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Before Q, builds a WifiConfiguration from the extras, adds it, enables the matching saved
     * network, and waits for the state receiver. On Q and later it hands off to
     * connectPhoneToWifiQ.
     */
    void connectPhoneToWifi() {
        //Add device details and then connect
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectPhoneToWifiQ();
            return;
        }

        Log.d("DeviceNameActivity", "connectPhoneToWifi: Connecting to WiFi.");
        wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects the SSID wrapped in double quotes, so a network name of Home
        // is stored as "Home" with the quotes included.
        wifiConfig.SSID = "\"" + networkName + "\"";
        // The security string is matched by substring, and "WEP" is tested first. A value
        // containing neither substring sets no key, leaving an open network.
        if (security.contains("WEP")) {
            wifiConfig.wepKeys[0] = "\"" + password + "\"";
            wifiConfig.wepTxKeyIndex = 0;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else if (security.contains("WPA")) {
            wifiConfig.preSharedKey = "\"" + password + "\"";
        }

        // The network is added and looked up below only once fine location is granted on M and
        // later. Without it the method stops here and resumes from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                100);
            return;
        }

        wifiManager.addNetwork(wifiConfig);

        // Saved networks are matched by the same quoted SSID. The first match is enabled with
        // disableOthers set to true, and the loop stops there.
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).SSID != null && list.get(i).SSID.equals
                ("\"" + networkName + "\"")) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(list.get(i).networkId, true);
                wifiManager.reconnect();
                break;
            }
        }

        // The receiver is registered 500 ms after the reconnect request. It is kept in the field
        // so that onNetworkConnected and onPause can unregister it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

                wifiStateReceiver = new NetworkUtils.WifiConnectedReceiver(DeviceNameActivity.this, true);
                registerReceiver(wifiStateReceiver, intentFilter);
            }
        }, 500);
    }
}
