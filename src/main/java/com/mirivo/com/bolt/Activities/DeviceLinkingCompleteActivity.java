/*
 * Confirms that a freshly linked device has come online, after a short intro animation of a sweep
 * and a tick. Pressing verify waits 10 seconds, then asks the server for the status of the device
 * whose ID is stored in the "Bolt" preferences, using the stored auth token. An online device
 * opens WifiSetupComplete and an offline one opens a troubleshooting dialog. An expired token
 * starts a Google silent sign-in or a stored-credential login, and a successful login reruns
 * verification. showVerifying disables the verify button, and most error paths re-enable it
 * through resetVerifyButton.
 */
package com.mirivo.com.bolt.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;
import com.mirivo.com.bolt.Utils.CircleView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.android.gms.tasks.Task;

import app.connectivity.AccountUtils;
import app.connectivity.AlertDialogBuilder;
import app.connectivity.ApiClient;
import app.connectivity.NetworkUtils;
import app.connectivity.AnalyticsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

public class DeviceLinkingCompleteActivity extends AppCompatActivity {


    /**
     * ButterKnife binds this to the same view that onCreate also stores in verifyButton, and
     * routes its clicks to OnVerifyWiFiClick.
     */
    @BindView(R.id.verify_wifi_btn)
    Button donebutton;

    @BindView(R.id.textlayout)
    LinearLayout textlayout;

    @BindView(R.id.tick)
    ImageView tick;

    @BindView(R.id.backarrow)
    LinearLayout backarrow;

    @BindView(R.id.devicelinkingmsg)
    TextView device_linking_msg;

    /**
     * Assigned in onCreate, so the show and reset helpers need onCreate to have run first.
     */
    Button verifyButton;

    /**
     * Made visible by showVerifying while the status check is pending.
     */
    RelativeLayout loadingPanel;

    /**
     * Runs its sweep once in onCreate and is hidden again when verification starts.
     */
    private CircleView timerView;
     /**
      * Records "verifying_wifi_setup", "device_online" and "device_offline" events, plus the error
      * text of failed linking attempts.
      */
     AnalyticsLogger tracker = new AnalyticsLogger(this);

    /**
     * Holds whichever request was created last: the status request, the Google login or the
     * credential login.
     */
    private Call<ResponseBody> pendingCall;

    /**
     * Built in onCreate and used only for the silent sign-in after an expired token.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * The dialog can't be cancelled, so Retry is the only way out, and Retry reruns the
     * connectivity check, which can show this dialog again.
     */
    private void showOfflineDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(getApplicationContext()).createBuilder(this, "Error!", "Your phone is offline. Please connect to a WiFi with Internet access or switch on Mobile data and then click on Retry.");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OnVerifyWiFiClick();
            }
        });
        builder.show();
    }

    private void openWifiSetupComplete() {
        Intent intent = new Intent(DeviceLinkingCompleteActivity.this, WifiSetupComplete.class);
        // CLEAR_TOP together with finish() removes this screen, so going back won't return to the
        // verify step.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Google re-sign-in path. On status 1 the login is saved with an empty string where
     * loginWithCredentials saves the password, and the account is flagged as a Google login.
     * Verification then runs again.
     */
    private void loginWithGoogleAccount(GoogleSignInAccount account) {
        ApiService apiService = ApiClient.create(ApiService.class);
        pendingCall = apiService.googleLogin(account.getIdToken());
        pendingCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Retrofit leaves body() null for non-2xx responses, so those are handled like a
                // failed call.
                if (response.body() != null) {
                    final String responseStr = NetworkUtils.readResponseBody(response);
                    try {
                        final JSONObject jsonObject = new JSONObject(responseStr);
                        final String authToken = jsonObject.optString("auth_token");
                        // getString and getInt throw when "message" or "status" is missing, while
                        // a missing token or user ID falls back to the empty string through
                        // optString.
                        final String message = jsonObject.getString("message");
                        final int status = jsonObject.getInt("status");

                        if (status == 1) {
                            String userID = jsonObject.optString("user_id");
                            AccountUtils.saveLoginDetails(getApplicationContext(), authToken,
                                    account.getEmail(), "", userID);
                            AccountUtils.setGoogleLogin(getApplicationContext(),true);
                            // Verification starts over, with its own connectivity check and a new
                            // 10-second delay.
                            OnVerifyWiFiClick();
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            resetVerifyButton();
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                    resetVerifyButton();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(DeviceLinkingCompleteActivity.this, "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                resetVerifyButton();
            }
        });
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult rethrows a failed sign-in as ApiException, which becomes the generic toast
            // below.
            GoogleSignInAccount account = task.getResult(com.google.android.gms.common.api.ApiException.class);
            loginWithGoogleAccount(account);
        } catch (com.google.android.gms.common.api.ApiException e) {
            Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
            resetVerifyButton();
        }
    }

    /**
     * Only "Token Expired" (in any letter case) starts a new sign-in. That branch re-enables the
     * verify button only when the sign-in fails; the verify run that follows a successful login
     * resets it.
     */
    private void handleLinkError(String message) {
        // An expired token means signing in again, with Google or with the stored credentials
        if (message.equalsIgnoreCase("Token Expired")) {
            if(AccountUtils.isGoogleLogin(getApplicationContext()))
            {
                // Reuses the earlier granted Google account without showing any UI; the listener
                // is tied to this activity, so the result is handled on its thread.
                Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();
                task.addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        handleSignInResult(task);
                    }
                });
            }
            else
            {
                // Re-logs in with the email and password saved by an earlier credential login.
                loginWithCredentials(AccountUtils.getEmail(this),AccountUtils.getPassword(this));
            }
        } else {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            resetVerifyButton();
        }
    }

    /**
     * Expects JSON such as {"status":1,"message":"...","data":{"abc":{"is_online":true}}}; with a
     * stored deviceID of "abc" this opens WifiSetupComplete. A missing is_online counts as
     * offline. A missing device key or message makes a get call throw, which leads to the generic
     * toast and a logged error.
     */
    private void handleVerifyResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (response.body() != null) {
            final String responseStr = NetworkUtils.readResponseBody(response);
            Log.i("DeviceLinking", "String: " + responseStr);
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 1) {
                    // The device entry inside "data" is keyed by the device ID stored in
                    // preferences.
                    SharedPreferences prefs = getSharedPreferences("Bolt", MODE_PRIVATE);
                    String deviceID = prefs.getString("deviceID", "");
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject deviceOJ = data.getJSONObject(deviceID);
                    Boolean isOnline = deviceOJ.optBoolean("is_online", false);
                    if (isOnline) {
                        tracker.trackEvent("device_online");
                        openWifiSetupComplete();
                    } else {
                        tracker.trackEvent("device_offline");
                        showTroubleshootDialog();
                    }
                } else {
                    // Any status other than 1 is passed on, and an expired token leads to a
                    // re-login there.
                    handleLinkError(message);
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try again...", Toast.LENGTH_LONG).show();
                resetVerifyButton();
                tracker.logDeviceLinkingError(e.getMessage());
                e.printStackTrace();
            }
        } else {
            final String errMsg = "NO RESPONSE BODY";
            Log.e("DeviceLinking", "Exception: " + errMsg);
            tracker.logDeviceLinkingError(errMsg);
            Toast.makeText(getApplicationContext(), "Something went wrong. Please try again...", Toast.LENGTH_LONG).show();
            resetVerifyButton();
        }
    }

    /**
     * Hides the intro sweep and tick so that the verifying state replaces them.
     */
    private void hideTimer() {
        timerView.setVisibility(View.INVISIBLE);
        tick.setVisibility(View.INVISIBLE);
    }

    /**
     * Undoes the button changes made by showVerifying; the loading panel is left as it is.
     */
    private void resetVerifyButton() {
        verifyButton.setText(getResources().getText(R.string.verify_wifi_setup));
        verifyButton.setAlpha(1);
        verifyButton.setEnabled(true);
    }

    private void showTroubleshootDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(getApplicationContext()).createBuilder(this, "Error!", "Device does not seem to be online. Click on the button below for more info.");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(false);
        builder.setPositiveButton("Troubleshoot", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(DeviceLinkingCompleteActivity.this, SetupTroubleshooting.class);
                startActivity(intent);
                finish();
            }
        });
        // Skips showing a dialog window for an activity that is already finishing.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Dims and disables the button, so no second check can start from the button while one is
     * pending.
     */
    private void showVerifying() {
        loadingPanel.setVisibility(View.VISIBLE);
        device_linking_msg.setText(getResources().getText(R.string.checking_device_online));
        device_linking_msg.animate().alpha(1);
        verifyButton.setText(getResources().getText(R.string.verifying));
        verifyButton.setAlpha(0.5f);
        verifyButton.setEnabled(false);
    }

    @OnClick(R.id.verify_wifi_btn)
    void OnVerifyWiFiClick() {
        // Checks connectivity before any UI change, so an offline tap leaves the screen untouched
        // apart from the dialog.
        if (!NetworkUtils.isInternetConnected()) {
            showOfflineDialog();
            return;
        }
        tracker.trackEvent("verifying_wifi_setup");
        hideTimer();
        showVerifying();
        ApiService apiService = ApiClient.create(ApiService.class);
        SharedPreferences prefs = getSharedPreferences("Bolt", MODE_PRIVATE);
        // The token is read when the user taps, not when the delayed request is sent, so a login
        // rerun sends the token saved just before it.
        String token = prefs.getString("auth_token", "");
        final String deviceID = prefs.getString("deviceID","");
        pendingCall = apiService.getDeviceStatus(token,deviceID);

        final Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                handleVerifyResponse(call, response);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try again...", Toast.LENGTH_SHORT).show();
               resetVerifyButton();
                tracker.logDeviceLinkingError(t.getMessage());
                t.printStackTrace();
            }
        };

        // The status request is sent after a 10-second delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A Retrofit Call can be executed only once, so a clone is sent and pendingCall
                // itself stays unexecuted.
                pendingCall.clone().enqueue(callback);
            }
        }, 10000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicelinkingcomplete);
        // Fills the @BindView fields through the generated binding, which throws if a required
        // view is missing from the layout.
        ButterKnife.bind(this);

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
        // The back arrow stays hidden on this screen.
        backarrow.setVisibility(View.INVISIBLE);
        timerView = findViewById(R.id.timer);
        verifyButton = findViewById(R.id.verify_wifi_btn);
        loadingPanel = findViewById(R.id.loadingPanel);
        // After 300 ms the sweep runs with an argument of 600, then the tick and the message fade
        // in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                timerView.runSweepAnimation(600);
                tick.setVisibility(View.VISIBLE);
                tick.animate().alpha(1);
                device_linking_msg.animate().alpha(1);
            }
        }, 300);
    }
   /**
    * Credential path. On status 1, the password is saved, the account is flagged as not a
    * Google login, and verification reruns. Any other status shows the server's message and
    * re-enables the verify button.
    */
   void loginWithCredentials(String email, String password) {
       ApiService apiService = ApiClient.create(ApiService.class);
       // The third argument, "1", is sent as given.
       pendingCall = apiService.login(email,password,"1");
       pendingCall.enqueue(new Callback<ResponseBody>() {
           @Override
           public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
               if (response.body() != null) {
                   final String responseStr = NetworkUtils.readResponseBody(response);
                   try {
                       final JSONObject jsonObject = new JSONObject(responseStr);
                       final String authToken = jsonObject.optString("auth_token");
                       final String message = jsonObject.getString("message");
                       final int status = jsonObject.getInt("status");
                       if(status ==1) {
                           String userID = jsonObject.optString("user_id");
                           // This context saves the real password, so a later expired token can
                           // log in again with it.
                           AccountUtils.saveLoginDetails(DeviceLinkingCompleteActivity.this, authToken, email, password, userID);
                           AccountUtils.setGoogleLogin(getApplicationContext(),false);
                           OnVerifyWiFiClick();
                       }
                       else{
                           Toast.makeText(DeviceLinkingCompleteActivity.this, message, Toast.LENGTH_SHORT).show();
                           resetVerifyButton();
                       }
                       // These logs run for every parsed response, whatever its status.
                       Log.i("message", ": " + message);
                       Log.i("status", ": " + status);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               } else {
                   Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                   resetVerifyButton();
               }
           }

           @Override
           public void onFailure(Call<ResponseBody> call, Throwable t) {
               // Shows the throwable's own localized message instead of the generic text.
               Toast.makeText(DeviceLinkingCompleteActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
               resetVerifyButton();
           }
       });
   }

}
