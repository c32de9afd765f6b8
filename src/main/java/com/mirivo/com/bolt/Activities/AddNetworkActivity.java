/*
 * Collects a Wi-Fi network name, password and security type, posts them through a Retrofit
 * ApiService call, and on a JSON reply passes the same values on to DeviceNameActivity. The
 * security spinner and each password edit both feed updateConnectButton, which enables the connect
 * button only when the password length suits the chosen security. A connect click first requires a
 * non-empty SSID, then checks mobile data. With mobile data on, nothing is sent and the user is
 * pointed to data-usage settings, which onChoice opens when the confirm dialog is accepted.
 * Otherwise a blocking progress dialog is shown and sendCredentials runs, and both of its
 * callbacks dismiss that dialog.
 */
package com.mirivo.com.bolt.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.connectivity.NetworkUtils;
import app.connectivity.ServiceGenerator;

import api.ApiService;

import listeners.SetupListener;
import listeners.WifiStateListener;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import models.WifiNetwork;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Acts as its own listener for spinner, setup, Wi-Fi state and confirm-dialog callbacks, though
 * several of those callbacks have empty bodies.
 */
public class AddNetworkActivity extends AppCompatActivity implements LabelledSpinner.OnItemChosenListener, SetupListener, WifiStateListener, NetworkUtils.ConfirmDialogBuilder.ChoiceCallback {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until that call.
     */
    @BindView(R.id.connectbutton)
    Button connectbutton;
    @BindView(R.id.networkname)
    EditText networkname;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Looked up with findViewById rather than bound, then read once in onCreate and again on each
     * onHotspotSetupClick.
     */
    CheckBox hotspotCheck;

    static {
        // Runs once when the class loads, letting compat widgets inflate vector drawables from
        // resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Order matters here, because spinner position n is read back as SECURITY_OPTIONS[n];
     * updateConnectButton treats both entries as passphrase-based.
     */
    private static final String[] SECURITY_OPTIONS = {"WPA/WPA2 PSK","WPA2 PSK"};
    private String ssid;
    private String passphrase;
    private String security;
    private ArrayList<String> securityList = new ArrayList<String>();
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently enqueued credentials request.
     */
    private Call<ResponseBody> call;
    private LabelledSpinner securitySpinner;
    private WifiManager wifiManager;
    private NetworkUtils.WifiScanReceiver wifiStateReceiver;
    /**
     * Starts false and is sent to DeviceNameActivity as the "is_hotspot" extra.
     */
    private Boolean isHotspot=false;
    /**
     * Both bounds are zero until a listed security option is evaluated, which sets them to 8 and
     * 63.
     */
    int maxPasswordLength = 0;
    int minPasswordLength = 0;

    /**
     * Recomputes from the current security and password length whether connecting is allowed. For
     * either listed option the password must be 8 to 63 characters inclusive: a 7-character
     * password disables the button, 8 or 63 enables it, and 64 disables it again. Any other
     * security value enables the button without a length check. Background, clickable and enabled
     * are always set together, so the button's look matches its behavior.
     */
    private void updateConnectButton() {
        boolean connectButtonEnabled = false;
        if(security.equals(SECURITY_OPTIONS[0])||security.equals(SECURITY_OPTIONS[1])){
            maxPasswordLength = 63;
            minPasswordLength = 8;

            if(password.getText().toString().length() >= minPasswordLength && password.getText().toString().length() <= maxPasswordLength){
                connectButtonEnabled = true;
            }else {
                connectButtonEnabled = false;
            }
        }else{
            connectButtonEnabled = true;
        }
        if(connectButtonEnabled){
            connectbutton.setBackground(getResources().getDrawable(R.drawable.roundedbutton));
            connectbutton.setClickable(true);
            connectbutton.setEnabled(true);
        }else {
            connectbutton.setBackground(getResources().getDrawable(R.drawable.disable_rounded_button));
            connectbutton.setClickable(false);
            connectbutton.setEnabled(false);
        }
    }

    /**
     * Fallback when the data-usage settings screen cannot be resolved. It only tells the user to
     * turn mobile data off, and because it is not cancelable it must be closed with its no-op OK
     * button.
     */
    private void showMobileDataDialog(){
        new AlertDialog.Builder(this)
                .setMessage(getApplicationContext().getResources().getString(R.string.turn_off_mobile_data_from_settings))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    /**
     * Non-cancelable, so the user cannot act again until a callback in sendCredentials dismisses
     * it.
     */
    private void showConnectingDialog(){
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        sendCredentials();
    }

    @OnClick(R.id.backarrow) void OnBackClick() { finish(); }


    /**
     * An empty SSID only shows a toast. With mobile data on, nothing is sent: the user is sent
     * toward settings instead, and must tap connect again afterwards.
     */
    @OnClick(R.id.connectbutton) void OnConnectClick() {
        ssid = networkname.getText().toString();
        if(!ssid.isEmpty()){
            if(NetworkUtils.isMobileDataEnabled(getApplicationContext())) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));

                // Checks whether this device actually has the explicitly named settings activity
                // before offering to open it. MATCH_DEFAULT_ONLY limits the match to activities
                // that accept the default category.
                List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (infos.size() > 0) {
                    // The user's answer comes back through onChoice, since this activity is the
                    // ChoiceCallback.
                    NetworkUtils.ConfirmDialogBuilder builder = new NetworkUtils.ConfirmDialogBuilder(
                            this, getApplicationContext().getResources().getString(R.string.turnoffmobiledata),
                            getApplicationContext().getResources().getString(R.string.open_location_settings),
                            getApplicationContext().getString(R.string.Cancel));
                    builder.showConfirmDialog();
                }
                else{
                    showMobileDataDialog();
                }
            }
            else {
                showConnectingDialog();
            }
        }
        else{
            Toast.makeText(this,"Please enter SSID",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScanResults(ArrayList<WifiNetwork> networks) {

    }

    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
        // Indexing straight into SECURITY_OPTIONS works because onCreate filled the spinner from
        // that array in the same order.
        security=SECURITY_OPTIONS[position];
        updateConnectButton();
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {
        // nothing chosen: fall back to the first security option
        security=SECURITY_OPTIONS[0];
        updateConnectButton();
    }
    /**
     * Reads the password at send time and enqueues the request asynchronously. On Android,
     * Retrofit delivers callbacks on the main thread, so the dialog and toast work in them is
     * allowed. Any non-null body that parses as a JSON object moves on to DeviceNameActivity,
     * whatever its "reply" value; that value is only logged.
     */
    void sendCredentials() {
        passphrase = password.getEditableText().toString();

        ApiService service = ServiceGenerator.createService(ApiService.class);
        call = service.sendWifiCredentials(ssid, passphrase, security);
        // Only the SSID and security are logged, never the passphrase.
        Log.i("hotspot_wificonnect  ", "credentials: " + ssid + " " + security);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Guarded so a dialog that is already gone is not dismissed a second time.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Retrofit leaves body() null for non-2xx responses, so error statuses end up in
                // the else branch.
                if (response.body() != null) {
                    String result = NetworkUtils.readResponseBody(response);
                    Log.i("hotspot_wificonnect ", "response: " + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        String setupSuccess = obj.optString("reply");
                        Log.i("Reply", "onResponse: " + setupSuccess);
                        Intent deviceName = new Intent(getApplicationContext(), DeviceNameActivity.class);
                        // CLEAR_TOP together with finish() keeps this form from remaining on the
                        // back stack behind the next screen.
                        deviceName.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        deviceName.putExtra("password", passphrase);
                        deviceName.putExtra("networkname", ssid);
                        deviceName.putExtra("action", 1);
                        deviceName.putExtra("security",security);
                        deviceName.putExtra("is_hotspot",isHotspot);
                        startActivity(deviceName);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong. " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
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
                Log.i("hotspot_wificonnect", ": " + t.getLocalizedMessage());
                t.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong. " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The order of steps matters: bind must precede setupToolbar and any use of the password
     * field, and progressDialog must exist before any click can reach showConnectingDialog.
     */
    @SuppressLint("WifiManagerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnetwork);
        ButterKnife.bind(this);
        setupToolbar();
        password.setTypeface(password.getTypeface());
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        securitySpinner = findViewById(R.id.security);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        progressDialog = new ProgressDialog(this);
        // The receiver is constructed with this activity as its listener, so scan and state events
        // land in the methods below.
        wifiStateReceiver = new NetworkUtils.WifiScanReceiver(wifiManager, this);
        // Fills the spinner list from SECURITY_OPTIONS in order, so spinner positions match the
        // array indexes used in onItemChosen.
        Collections.addAll(securityList, SECURITY_OPTIONS);
        securitySpinner.setItemsArray(securityList);
        securitySpinner.setOnItemChosenListener(this);
        securitySpinner.setLabelText("SECURITY");
        hotspotCheck = findViewById(R.id.is_hotspot_check);
        // Captures the checkbox's starting state; later changes arrive through
        // onHotspotSetupClick.
        isHotspot = hotspotCheck.isChecked();
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-runs the length check, so the button tracks the password as it
                // is typed.
                updateConnectButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Re-reads the checkbox on each click so isHotspot always matches what is displayed.
     */
    public void onHotspotSetupClick(View v) {
        isHotspot = hotspotCheck.isChecked();
    }
    @Override
    protected void onPause() {

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps that from crashing onPause.
        try {
              unregisterReceiver(wifiStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }
    void setupToolbar(){
        setSupportActionBar(toolbar);
    }
    @Override
    public void onNetworkConnected(boolean isNetwork) {

    }

    @Override
    public void onNetworkDisconnected(boolean isChanged) {

    }

    @Override
    public void onSetupFinished() {
        finish();
    }

    @Override
    public void onChoice(boolean choiceResult) {
        // A false result does nothing, leaving the user on this form.
        if( choiceResult ) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            startActivity(intent);
        }
    }
}
