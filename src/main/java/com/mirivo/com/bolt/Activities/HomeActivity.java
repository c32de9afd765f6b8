/*
 * Shows the signed-in user's device list. The list is fetched from the server and mirrored into a
 * local DeviceDatabase so it can still be shown when the network is unavailable. On every resume
 * the intent's "action" extra decides between a fetch behind a blocking dialog and the cached
 * list, and a periodic WorkManager job is scheduled whose callback reloads the list. Every server
 * request is kept in currentCall so onPause can cancel it. A "token expired" reply starts a
 * re-login through Google or the stored email and password, which reloads devices when it
 * succeeds; an unknown user or an unreadable local database clears the account and returns to
 * MainActivity.
 */
package com.mirivo.com.bolt.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.ExistingPeriodicWorkPolicy;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.Adapters.DeviceAdapter;
import com.mirivo.com.bolt.FirebaseJobDispatcher.AutoRefreshWorker;
import com.mirivo.com.bolt.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.connectivity.AccountUtils;
import app.connectivity.AnalyticsLogger;
import app.connectivity.ApiClient;
import app.connectivity.NetworkUtils;
import app.devicedb.DeviceDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import api.ApiService;

import models.DeviceInfo;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both refresh interfaces so that the pull-to-refresh gesture (onRefresh) and the
 * background worker (onAutoRefresh) end in the same loadDevices call.
 */
public class HomeActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AutoRefreshWorker.RefreshListener {

    /**
     * These view fields are filled in by ButterKnife.bind in onCreate, so they stay null until
     * setContentView and bind have run.
     */
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.adddevicebutton)
    Button adddevicebutton;
    @BindView(R.id.nodevicelayout)
    LinearLayout nodevicelayout;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.logoutlayout)
    LinearLayout logoutlayout;
    @BindView(R.id.backarrow)
    LinearLayout backarrow;
    /**
     * Tapping this link runs onResendClick. It is visible only in the email/password variant of
     * the verification state.
     */
    @BindView(R.id.resendtext)
    TextView resendtext;
    /**
     * Lead-in text placed before the resend link; it is shown and hidden together with resendtext.
     */
    @BindView(R.id.firstpart)
    TextView firstpart;
    /**
     * Visible in both variants of the verification state; its text is emptied for the Google
     * variant.
     */
    @BindView(R.id.verifytext)
    TextView verifytext;
    /**
     * Hidden while the verification state is shown and made visible again by showDeviceList and
     * showNoDevices.
     */
    @BindView(R.id.devices_toplayout)
    LinearLayout devices_toplayout;
    /**
     * Holds the Google-specific verification message built from HTML in showVerificationState.
     */
    @BindView(R.id.verifyGText)
    TextView verifyGText;

    private WifiManager wifiManager;
    /**
     * progressDialog covers the device fetch started from handleIntentAction. googleProgressDialog
     * is separate and is shown only while a Google ID token is exchanged with the server.
     */
    private ProgressDialog progressDialog, googleProgressDialog;
    /**
     * The list shown by the adapter. It is replaced by fresh lists read from the database, and
     * each replacement is handed to the adapter through setDevices.
     */
    private ArrayList<DeviceInfo> deviceList;
    DeviceAdapter deviceAdapter;
    private GoogleSignInClient googleSignInClient;
    /**
     * Holds only the most recent request. Each new call overwrites it, so onPause cancels just the
     * latest one.
     */
    private Call<ResponseBody> currentCall;
    private DeviceDatabase deviceDatabase;
    public static final String TAG = "HomeActivity";
    AnalyticsLogger analytics;

    /**
     * deviceList is created here so the adapter built in onCreate, and the later callbacks, always
     * see a non-null list.
     */
    public HomeActivity() {
        deviceList = new ArrayList<>();
        analytics = new AnalyticsLogger(this);
    }

    /**
     * Opens DeviceDetail for the tapped row and passes the stored auth token (an empty string if
     * none is stored) and the device id. pos indexes deviceList, so it depends on the adapter
     * showing that same list.
     */
    public DeviceAdapter.DeviceItemClickListener itemClickListener = new DeviceAdapter.DeviceItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            SharedPreferences settings = getSharedPreferences("Bolt", MODE_PRIVATE);
            String token = settings.getString("auth_token", "");

            String deviceId = deviceList.get(pos).getId();
            Intent intent = new Intent(HomeActivity.this, DeviceDetail.class);
            intent.putExtra("auth_token", token);
            intent.putExtra("device_id", deviceId);
            startActivity(intent);
        }
    };

    /**
     * Binds views, creates the database helper and the dialogs, builds the Google sign-in client
     * used later for silent re-login, and attaches the adapter. Loading data is left to onResume,
     * which runs right after.
     */
    @SuppressLint("WifiManagerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_listing);
        ButterKnife.bind(this);

        setupToolbar();
        deviceDatabase = new DeviceDatabase(this);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        progressDialog = new ProgressDialog(this);
        // The spinner cycles between these two colours while a refresh is running.
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.appgreen), getResources().getColor(R.color.splashgreen));
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setEnabled(true);

        googleProgressDialog = new ProgressDialog(this);
        // Asks for an ID token as well as the email, because signInWithGoogleAccount sends
        // acct.getIdToken() to the server and uses acct.getEmail() when saving the login.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail().build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
        linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearlayoutmanager);
        // The adapter starts with the same list object as deviceList; later lists reach it through
        // setDevices.
        deviceAdapter = new DeviceAdapter(this, deviceList);
        recyclerview.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(itemClickListener);
        // This screen shows the logout control in place of a back arrow. INVISIBLE keeps the
        // arrow's space in the toolbar layout.
        logoutlayout.setVisibility(View.VISIBLE);
        backarrow.setVisibility(View.INVISIBLE);

        // The trailing space separates this text from the styled resend link that follows it.
        firstpart.setText((getString(R.string.firstpart)) + " ");
        // The resend link text gets green, bold and underline spans so it reads as a tappable link
        // after firstpart.
        SpannableStringBuilder str = new SpannableStringBuilder(getString(R.string.resendlink));
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.appgreen));
        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold

        str.setSpan(fcs, 0, resendtext.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(bss, 0, resendtext.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new UnderlineSpan(), 0, resendtext.getText().length(), 0);

        resendtext.setText(str);

        // The POST_NOTIFICATIONS runtime permission exists only from API 33 (TIRAMISU), so older
        // devices are never prompted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Boolean notificationsState = NotificationManagerCompat.from(this).areNotificationsEnabled();
            Log.d("NOTIFICATION STATUS",Boolean.toString(notificationsState));

            SharedPreferences sp = getSharedPreferences("Bolt", MODE_PRIVATE);
            // A flag in the "Bolt" preferences records that the prompt was already made; it
            // defaults to "false" when it has never been stored.
            String notificationRequested = sp.getString("notification_permission_requested","false");
            Log.d("NOTIFICATION REQUESTED",notificationRequested);
            if(notificationRequested == "false"){
                Log.d("NOTIFICATION IF",notificationRequested);
                if(ContextCompat.checkSelfPermission(HomeActivity.this,"android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED){
                    // Request code 1. The flag is set to "true" straight after asking, whatever
                    // the user answers, so the prompt is not repeated on later launches.
                    requestPermissions(new String[] {"android.permission.POST_NOTIFICATIONS"}, 1);
                    AccountUtils.setNotificationPermissionRequested(this,"true");
                }
            }
        }

    }

    /**
     * Cancels the in-flight request before the activity pauses. Retrofit reports a cancelled call
     * to onFailure, so the list callback still falls back to cached devices or to the verification
     * view.
     */
    @Override
    protected void onPause() {
        if (currentCall != null) {
            currentCall.cancel();
        }
        super.onPause();
    }

    /**
     * Asks the server to resend the verification email using the stored token. Status 1 shows a
     * toast naming the stored email. "User does not exist" wipes the account and cached devices
     * and restarts MainActivity. "token expired" re-logs in with the stored credentials, which
     * reloads devices on success. Any other message is ignored.
     */
    @OnClick(R.id.resendtext)
    void onResendClick() {
        SharedPreferences settings = getSharedPreferences("Bolt", MODE_PRIVATE);
        String authToken = settings.getString("auth_token", "");
        ApiService service = ApiClient.create(ApiService.class);
        currentCall = service.resendVerification(authToken, "1", "verification");
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //This method is called when a response is fetched from the input stream
                if ((progressDialog != null) & progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Stops the pull-to-refresh spinner in case this request overlapped a refresh
                // gesture.
                swipeRefresh.setRefreshing(false);

                // Retrofit gives a null body for non-2xx responses, so any HTTP error status ends
                // in the generic toast.
                if (response.body() != null) {

                    String responsestr = NetworkUtils.readResponseBody(response);
                    Log.i("responsestr", ": " + responsestr);


                    JSONObject responseobject = null;
                    try {
                        responseobject = new JSONObject(responsestr);
                        String message = responseobject.getString("message");

                        int status = responseobject.getInt("status");
                        if (status == 1) {
                            Toast.makeText(getApplicationContext(), "A verification mail has been sent to " + AccountUtils.getEmail(HomeActivity.this), Toast.LENGTH_SHORT).show();
                        } else {

                            if (message.equalsIgnoreCase("User does not exist")) {

                                Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
                                //resetting prefs
                                AccountUtils.clearAccount(HomeActivity.this);
                                deviceDatabase.open();
                                deviceDatabase.open();
                                deviceDatabase.clearDevices();
                                deviceDatabase.close();

                                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                                // NEW_TASK with CLEAR_TOP starts MainActivity and drops any
                                // activities above an existing instance. finish() then removes
                                // this screen so Back cannot return to a signed-out list.
                                int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                                intent.addFlags(flag);
                                startActivity(intent);
                                finish();

                            }

                            //handling expired token case
                            else {


                                if (message.equalsIgnoreCase("token expired")) {
                                    loginWithCredentials(AccountUtils.getEmail(HomeActivity.this), AccountUtils.getPassword(HomeActivity.this));

                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //This method is called when response cannot be fetched from the input stream
                if ((progressDialog != null) & progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefresh.setRefreshing(false);
                Log.i("tag", "onFailure: " + t.getMessage());

                // When the network is unavailable, the devices stored by the last successful fetch
                // are shown instead.
                showCachedDevices();
            }
        });
    }

    /**
     * handleIntentAction runs on every resume, so each return to this screen starts a fresh fetch
     * or shows the cache. The auto-refresh job is scheduled afterwards.
     */
    @Override
    protected void onResume() {
        handleIntentAction();
        super.onResume();
        scheduleAutoRefresh();
    }

    /**
     * Schedules AutoRefreshWorker every 15 minutes, which is WorkManager's minimum periodic
     * interval, and only while a network connection is available.
     */
    public void scheduleAutoRefresh() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest work =
                new PeriodicWorkRequest.Builder(AutoRefreshWorker.class, 15L, TimeUnit.MINUTES)
                        .setConstraints(constraints)
                        .build();

        // Registers this instance as the worker's listener each time, so the worker reports to the
        // currently resumed activity.
        AutoRefreshWorker.setRefreshListener(this);
        // KEEP leaves an existing "auto_refresh" job in place, so calling this on every resume
        // does not restart its 15-minute period.
        WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork("auto_refresh", ExistingPeriodicWorkPolicy.KEEP, work);
    }

    /**
     * Deletes everything in the app's data directory, which is the parent of the cache directory,
     * except the "lib" entry. With entries cache, databases, shared_prefs and lib, the first three
     * are removed recursively, which takes out stored preferences and the device database as well.
     */
    public void clearAppData() {
        // clearing app data
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteRecursive(new File(applicationDirectory, fileName));
                }
            }
        }

    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete fails on a
     * non-empty directory. A null argument returns true, and a plain file returns its own delete
     * result. A directory returns true only if every child and the directory itself were removed;
     * for example, if one of two files cannot be deleted, the result is false and the directory
     * delete fails too.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean res;
        boolean deletionSuccess = true;
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                for (String child : fileOrDirectory.list()) {
                    res = deleteRecursive(new File(fileOrDirectory, child));
                    // Once any child fails, deletionSuccess stays false for the rest of the loop.
                    if (res && deletionSuccess) {
                        deletionSuccess = true;
                    } else {
                        deletionSuccess = false;
                    }
                }
                // delete() is evaluated first, so the directory is still attempted even after a
                // child failed.
                deletionSuccess = fileOrDirectory.delete() && deletionSuccess;
            } else {
                res = fileOrDirectory.delete();

                return res;
            }
        } else {
            return true;
        }
        return deletionSuccess;
    }

    /**
     * The "action" extra defaults to 0. Case 0 shows the dialog and fetches whatever the
     * connectivity. Case 1 fetches only when a network is available and otherwise shows the cache,
     * logging the user out if the database cannot be read. Any other value does nothing.
     */
    private void handleIntentAction() {
        int action = getIntent().getIntExtra("action", 0);
        switch (action) {
            case 0: {
                progressDialog.setMessage("Please wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                loadDevices();
                break;
            }
            case 1: {

                if (NetworkUtils.isNetworkConnected(this)) {
                    // Retrofit delivers callbacks later on the main thread, so the dialog shown
                    // just after enqueueing is up before the response arrives and dismisses it.
                    loadDevices();
                    progressDialog.setMessage("Please wait..");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else
                    try {
                        showCachedDevices();
                    } catch (SQLiteException e) {
                        forceLogout();
                    }
                break;
            }

        }
    }

    /**
     * Unlike logOut, this wipes the whole data directory rather than just the account preferences
     * and device table. It is used when the local database throws SQLiteException.
     */
    private void forceLogout() {
        String email = AccountUtils.getEmail(getApplicationContext());
        analytics.logSignOut(email);
        clearAppData();
        Intent intent = new Intent(this, MainActivity.class);
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.addFlags(flag);
        startActivity(intent);
        finish();
        Toast.makeText(this, "You have been logged out", Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces deviceList with the database contents, hands the list to the adapter and picks the
     * list or empty view. A SQLiteException from the database propagates to the caller.
     */
    private void showCachedDevices() {
        deviceDatabase.open();
        deviceList = deviceDatabase.getDevices();
        deviceDatabase.close();

        deviceAdapter.setDevices(deviceList);
        if (deviceList.isEmpty()) {
            showNoDevices();
        } else {
            showDeviceList();
        }
    }

    @Override
    public void onRefresh() {
        loadDevices();
    }

    /**
     * loadDevices touches views, so the worker's callback is moved onto the UI thread before it
     * runs.
     */
    @Override
    public void onAutoRefresh() {
        runOnUiThread(this::loadDevices);
    }

    /**
     * Fetches devices with the stored token. The response handler first resets the cached devices,
     * stores the account flags and user id, and lets MainActivity's profile-status check take over
     * if it wants to. Only then does it act on status: 1 saves each device and rebuilds the list,
     * and otherwise the message text chooses between logout, the empty view, the verification view
     * or re-login.
     */
    private void loadDevices() {
        // Hides the empty-state layout while the request runs; the response decides which view
        // comes back.
        nodevicelayout.setVisibility(View.GONE);
        ApiService service = ApiClient.create(ApiService.class);
        SharedPreferences preferences = getSharedPreferences("Bolt", MODE_PRIVATE);
        currentCall = service.fetchDevices(preferences.getString("auth_token", ""), "1");
        // Logs only whether a token is stored, never its value.
        Log.i("auth_token", ": " + (preferences.getString("auth_token", "").isEmpty() ? "missing" : "present"));
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //This method is called when a response is fetched from the input stream
                if ((progressDialog != null) & progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    deviceDatabase.open();
                    // The cache is reset before the body is checked, so an error body or a parse
                    // failure still leaves the reset cache behind.
                    deviceDatabase.resetDevices();
                    deviceDatabase.close();
                    swipeRefresh.setRefreshing(false);


                    if (response.body() != null) {

                        String responsestr = NetworkUtils.readResponseBody(response);
                        Log.i("responsestr", ": " + responsestr);


                        JSONObject responseobject = new JSONObject(responsestr);
                        String message = responseobject.getString("message");
                        String userId = responseobject.optString("user_id");
                        // A missing "allow_new_device" counts as allowed. The stored flag and
                        // message are read later by OnAddDeviceClick.
                        boolean allowNewDevice = responseobject.optBoolean("allow_new_device", true);
                        Log.i(TAG, "Allow new device: " + allowNewDevice);
                        String disallowDeviceAddMessage = responseobject.optString("disallow_device_add_message",
                                "You have reached the max number of devices under you plan. Upgrade your plan to add more devices.");

                        AccountUtils.setAllowNewDevice(HomeActivity.this, allowNewDevice);
                        AccountUtils.setDisallowMessage(HomeActivity.this, disallowDeviceAddMessage);
                        AccountUtils.setUserId(HomeActivity.this, userId);

                        // When MainActivity's handler reports that it handled the profile status,
                        // the list is not updated. The dialog and spinner have already been
                        // stopped by this point.
                        if (MainActivity.handleHubspotProfileStatus(HomeActivity.this, responseobject)) {
                            return;
                        }

                        int status = responseobject.getInt("status");
                        if (status == 1) {
                            // The has-devices flag is set to true even when the "devices" array is
                            // empty.
                            AccountUtils.setHasDevices(HomeActivity.this, true);
                            JSONArray deviceArray = responseobject.getJSONArray("devices");
                            for (int i = 0; i < deviceArray.length(); i++) {
                                JSONObject deviceobject = deviceArray.getJSONObject(i);
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setName(deviceobject.getString("name"));
                                deviceInfo.setId(deviceobject.getString("id"));
                                deviceInfo.setOwner(deviceobject.getString("owner"));

                                deviceInfo.setStatus(deviceobject.getString("device_status"));

                                // Each device is saved and the list is re-read from the database,
                                // so after the last one deviceList holds the database's full
                                // contents.
                                deviceDatabase.open();
                                deviceDatabase.saveDevice(deviceInfo);
                                deviceList = deviceDatabase.getDevices();
                                deviceDatabase.close();
                            }

                            // Analytics records the device count, that the account is verified
                            // (true), and whether the login was through Google.
                            analytics.clearDevices();
                            analytics.logDeviceListing(deviceArray.length(), true, AccountUtils.isGoogleLogin(getApplicationContext()));

                            deviceAdapter.setDevices(deviceList);
                            if (deviceList.size() != 0) {
                                showDeviceList();
                            } else {
                                showNoDevices();
                            }
                        } else {

                            // Same account wipe and restart as in onResendClick, with the
                            // analytics user data cleared as well.
                            if (message.equalsIgnoreCase("User does not exist")) {
                                Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
                                analytics.clearUserData();
                                //resetting prefs
                                AccountUtils.clearAccount(HomeActivity.this);
                                deviceDatabase.open();
                                deviceDatabase.open();
                                deviceDatabase.clearDevices();
                                deviceDatabase.close();

                                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                                int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                                intent.addFlags(flag);
                                startActivity(intent);
                                finish();

                            } else if (message.equalsIgnoreCase("User does not have any devices")) {
                                analytics.clearDevices();
                                AccountUtils.setHasDevices(HomeActivity.this, true);
                                analytics.logDeviceListing(0, true, AccountUtils.isGoogleLogin(getApplicationContext()));
                                showNoDevices();
                            } else if (message.equalsIgnoreCase("account not verified")) {
                                analytics.clearDevices();
                                AccountUtils.setHasDevices(HomeActivity.this, false);
                                analytics.logDeviceListing(0, false, AccountUtils.isGoogleLogin(getApplicationContext()));
                                if (AccountUtils.isGoogleLogin(getApplicationContext())) {
                                    showVerificationState(true);
                                } else {
                                    showVerificationState(false);
                                }
                            }

                            //handling expired token case
                            else {


                                // The match ignores case, so "token expired" also matches. Google
                                // logins retry with silent sign-in and others with the stored
                                // email and password; both paths call loadDevices again on
                                // success.
                                if (message.equalsIgnoreCase("Token Expired")) {
                                    Log.i("user credentials ", "onResponse: " + AccountUtils.getEmail(HomeActivity.this));

                                    if (AccountUtils.isGoogleLogin(getApplicationContext())) {

                                        // The listener is tied to this activity, so the Tasks API
                                        // removes it if the activity stops before the sign-in
                                        // completes.
                                        googleSignInClient.silentSignIn().addOnCompleteListener(HomeActivity.this, new OnCompleteListener<GoogleSignInAccount>() {
                                            @Override
                                            public void onComplete(Task<GoogleSignInAccount> task) {
                                                handleGoogleSignInTask(task);
                                            }
                                        });
                                    } else {
                                        loginWithCredentials(AccountUtils.getEmail(HomeActivity.this), AccountUtils.getPassword(HomeActivity.this));
                                    }
                                }
                            }
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                } catch (SQLiteException e) {
                    // A database failure while resetting or saving devices ends in a full forced
                    // logout.
                    forceLogout();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //This method is called when response cannot be fetched from the input stream
                if ((progressDialog != null) & progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefresh.setRefreshing(false);
                Log.i("tag", "onFailure: " + t.getMessage());

                // With no cached devices to fall back on, the verification view is shown.
                if (AccountUtils.hasCachedDevices(HomeActivity.this)) {
                    showCachedDevices();
                } else {
                    if (AccountUtils.isGoogleLogin(getApplicationContext()))
                        showVerificationState(true);
                    else
                        showVerificationState(false);
                }
            }
        });
    }


    /**
     * Uses the allow flag stored by the last successful fetch. When adding is refused, the
     * server's stored message is shown in an alert instead of starting InstructionActivity.
     */
    @OnClick(R.id.adddevicebutton)
    void OnAddDeviceClick() {
        if (AccountUtils.isDeviceAddAllowed(this)) {
            Intent intent = new Intent(this, InstructionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Log.i(TAG, "User is not allowed to add new device");
            new AlertDialog.Builder(this)
                    .setTitle("Oh Snap! You can not add a new device!")
                    .setMessage(AccountUtils.getDisallowMessage(this))
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * Asks for confirmation first. Even after YES, logOut runs only when AccountUtils.canLogout
     * allows it.
     */
    @OnClick(R.id.logoutlayout)
    void OnLogoutCick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Do you want to log out?");
        builder.setNegativeButton("NO", null);

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (AccountUtils.canLogout(HomeActivity.this))
                    logOut();
            }
        });
        builder.show();

    }

    /**
     * Clears the account preferences and the device table, logs the sign-out with the email read
     * beforehand, and restarts MainActivity on a fresh task.
     */
    private void logOut() {
        String email = AccountUtils.getEmail(getApplicationContext());
        analytics.logSignOut(email);
        AccountUtils.clearAccount(this);
        deviceDatabase.open();
        deviceDatabase.clearDevices();
        deviceDatabase.close();
        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.addFlags(flag);
        startActivity(intent);
        finish();
    }

    void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    /**
     * Also calls notifyDataSetChanged, so the adapter redraws with the list passed to setDevices
     * just before.
     */
    void showDeviceList() {

        adddevicebutton.setVisibility(View.VISIBLE);
        verifyGText.setVisibility(View.GONE);
        verifytext.setVisibility(View.GONE);
        firstpart.setVisibility(View.GONE);
        resendtext.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        nodevicelayout.setVisibility(View.GONE);
        deviceAdapter.notifyDataSetChanged();
        devices_toplayout.setVisibility(View.VISIBLE);
    }

    void showNoDevices() {
        adddevicebutton.setVisibility(View.VISIBLE);
        recyclerview.setVisibility(View.GONE);
        nodevicelayout.setVisibility(View.VISIBLE);
        verifyGText.setVisibility(View.GONE);
        verifytext.setVisibility(View.GONE);
        firstpart.setVisibility(View.GONE);
        resendtext.setVisibility(View.GONE);
        devices_toplayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the add button, the list and the top layout. The Google variant shows an HTML message
     * with the email in bold; the other variant shows the resend link. RecyclerView is set
     * INVISIBLE rather than GONE, so it keeps its space.
     */
    private void showVerificationState(Boolean isGoogle) {
        adddevicebutton.setVisibility(View.GONE);
        if (isGoogle) {
            String email = AccountUtils.getEmail(getApplicationContext());
            String message = "Your email id <b>" + email + "</b> is not verified by google.Please verify it by signing into your google account.";
            verifytext.setText("");
            verifyGText.setText(Html.fromHtml(message));
            verifyGText.setVisibility(View.VISIBLE);
        } else {
            firstpart.setVisibility(View.VISIBLE);
            resendtext.setVisibility(View.VISIBLE);
        }
        verifytext.setVisibility(View.VISIBLE);
        recyclerview.setVisibility(View.INVISIBLE);
        nodevicelayout.setVisibility(View.GONE);
        devices_toplayout.setVisibility(View.GONE);
    }

    /**
     * Exchanges the Google ID token for a server auth token. On status 1 it saves the login with
     * an empty password, marks it as a Google login and reloads devices. Any other status logs the
     * user out and shows the server message.
     */
    private void signInWithGoogleAccount(GoogleSignInAccount acct) {
        googleProgressDialog.setMessage("Please wait..");
        googleProgressDialog.setCancelable(false);
        googleProgressDialog.show();
        ApiService apiService = ApiClient.create(ApiService.class);
        currentCall = apiService.googleLogin(acct.getIdToken());
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (googleProgressDialog.isShowing()) {
                    googleProgressDialog.dismiss();
                }
                if (response.body() != null) {
                    String responsestr = NetworkUtils.readResponseBody(response);
                    try {
                        JSONObject responseobject = new JSONObject(responsestr);
                        String auth_token = responseobject.optString("auth_token");
                        String message = responseobject.getString("message");
                        int status = responseobject.getInt("status");
                        if (status == 1) {
                            String userId = responseobject.optString("user_id");

                            // The password is stored empty because Google logins re-authenticate
                            // through silent sign-in, not loginWithCredentials.
                            AccountUtils.saveLoginDetails(getApplicationContext(), auth_token, acct.getEmail(), "", userId);
                            AccountUtils.setGoogleLogin(getApplicationContext(), true);
                            analytics.logSignIn(acct.getEmail(), "google");
                            loadDevices();

                        } else {
                            logOut();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (googleProgressDialog.isShowing()) {
                    googleProgressDialog.dismiss();
                }
                Toast.makeText(HomeActivity.this, "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Logs in with the stored email and password, with no progress dialog. On status 1 it saves
     * the new token, marks the login as non-Google and reloads devices. Otherwise only the server
     * message is shown, so the re-login chain stops there.
     */
    void loginWithCredentials(String email, String password) {
        ApiService apiService = ApiClient.create(ApiService.class);
        currentCall = apiService.login(email, password, "1");
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {
                    String responsestr = NetworkUtils.readResponseBody(response);
                    try {
                        JSONObject responseobject = new JSONObject(responsestr);
                        String auth_token = responseobject.optString("auth_token");
                        String message = responseobject.getString("message");


                        int status = responseobject.getInt("status");
                        if (status == 1) {

                            String userId = responseobject.optString("user_id");

                            AccountUtils.saveLoginDetails(HomeActivity.this, auth_token, email, password, userId);
                            AccountUtils.setGoogleLogin(getApplicationContext(), false);
                            analytics.logSignIn(email, "form");
                            loadDevices();
                        } else {
                            Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        // Logs whether a token came back and the message and status, without the
                        // token itself.
                        Log.i("auth_token", ": " + (auth_token.isEmpty() ? "missing" : "present"));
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
                Toast.makeText(HomeActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * getResult rethrows the task's ApiException, for example when silent sign-in cannot complete
     * without the user. That case logs the user out.
     */
    private void handleGoogleSignInTask(Task<GoogleSignInAccount> taskResult) {
        try {
            GoogleSignInAccount acct = taskResult.getResult(ApiException.class);
            signInWithGoogleAccount(acct);
        } catch (ApiException e) {
            logOut();
            Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
        }
    }

}
