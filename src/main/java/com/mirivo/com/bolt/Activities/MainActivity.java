/*
 * Runs the login screen, with an email-and-password form and Google sign-in, and both paths end in
 * the same handling of the server's JSON reply. The Google path goes from the button to
 * startGoogleSignIn, then onActivityResult, then handleSignInResult, then signInWithGoogleAccount,
 * which sends the Google ID token to the backend. On status 1 the session is stored through
 * AccountUtils, a sign-in analytics event is logged, handleHubspotProfileStatus may open the
 * profile form on a worker thread, and HomeActivity replaces this screen. The progress dialog is
 * shared by both paths and created in onCreate, so no sign-in may start before onCreate. Failed
 * Google attempts sign the Google account out again.
 */
package com.mirivo.com.bolt.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputLayout;

import api.ApiService;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import app.connectivity.AccountUtils;
import app.connectivity.ApiClient;
import app.connectivity.NetworkUtils;
import app.connectivity.AnalyticsLogger;

import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.Task;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

/**
 * The connection-failure callback is required by the interface but does nothing.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    @BindView(R.id.email)
    TextInputLayout email;

    @BindView(R.id.gobutton)
    Button gobutton;

    @BindView(R.id.password)
    TextInputLayout password;

    @BindView(R.id.registerbutton)
    Button registerbutton;

    @BindView(R.id.btn_sign_in)
    SignInButton signInButton;
    /**
     * Holds the result of the most recent isValidEmail call, written as a side effect of that
     * check.
     */
    boolean emailValid;
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    /**
     * Created in onCreate and shown non-cancelable by both sign-in paths; only the network
     * callbacks or a failed Google result dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Built at field initialisation with this activity as its context, before onCreate runs.
     */
    AnalyticsLogger eventTracker = new AnalyticsLogger(this);
    private SharedPreferences prefs;
    /**
     * Holds the latest backend login request; each new attempt replaces the previous reference.
     */
    private Call<ResponseBody> loginCall;

    static {
        // Runs once when the class loads, before any instance exists, so compat widgets can use
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
    }

    @OnClick(R.id.btn_sign_in)
    public void onClickG() {
        startGoogleSignIn();
    }

    /**
     * The dialog is shown before the Google picker opens and stays up until the sign-in result is
     * handled. Request code 9001 must match the check in onActivityResult, or the result is
     * ignored.
     */
    private void startGoogleSignIn() {
        this.progressDialog.setMessage("Please wait..");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        Intent signInIntent = this.googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * The email is read here for analytics, and only the account's ID token is sent to the
     * backend, which returns its own auth_token.
     */
    private void signInWithGoogleAccount(final GoogleSignInAccount googleSignInAccount) {
        final String email = googleSignInAccount.getEmail();
        this.loginCall = ApiClient.create(ApiService.class).googleLogin(googleSignInAccount.getIdToken());
        this.loginCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissing first means every branch below leaves the screen unblocked.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Retrofit gives a null body for non-2xx responses, so a server error takes the
                // else branch and signs Google out.
                if (response.body() != null) {
                    String responseBody = NetworkUtils.readResponseBody(response);
                    try {
                        JSONObject jObject = new JSONObject(responseBody);
                        // optString yields an empty string when auth_token or user_id is absent,
                        // but a missing message or status makes getString or getInt throw, which
                        // reaches the catch and only prints the trace.
                        String auth_token = jObject.optString("auth_token");
                        String message = jObject.getString("message");
                        int status = jObject.getInt("status");
                        // Only status 1 counts as success. Any other value, for example 0, signs
                        // Google out and shows the server's message.
                        if (status == 1) {
                            String user_id = jObject.optString("user_id");
                            // Google accounts have no password, so an empty string is stored in
                            // its place.
                            AccountUtils.saveLoginDetails(getApplicationContext(), auth_token, googleSignInAccount.getEmail(), "", user_id);
                            AccountUtils.setGoogleLogin(getApplicationContext(), true);
                            eventTracker.logSignIn(email, "google");
                            if (MainActivity.handleHubspotProfileStatus(MainActivity.this, jObject)) {
                                return;
                            }
                            Intent i = new Intent(MainActivity.this, HomeActivity.class);
                            i.putExtra("action", 0);
                            // NEW_TASK with CLEAR_TOP, followed by finish, keeps the login screen
                            // off the back stack once HomeActivity opens.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                            return;
                        }
                        // Signing out clears the cached Google account, so the next button press
                        // starts again from account selection.
                        signOutGoogle();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    signOutGoogle();
                    Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                signOutGoogle();
                Toast.makeText(MainActivity.this, "Please connect to the Internet and try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * getResult rethrows a failed sign-in as ApiException. A user cancel returns quietly with only
     * a log entry, while any other status code shows the connectivity toast.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(com.google.android.gms.common.api.ApiException.class);
            signInWithGoogleAccount(account);
        } catch (com.google.android.gms.common.api.ApiException e) {
            // isFinishing guards against dismissing a dialog whose window is already being torn
            // down.
            if (!isFinishing() && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            Log.e("MainActivity", "handleSignInResult: Unable to handle google sign in result.", e);
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                return;
            }
            Toast.makeText(this, "Please connect to the internet and try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Handler is bound to the main looper, so sendToTarget on an empty message runs
     * openHubspotProfile on the UI thread. It is called from the worker thread in
     * handleHubspotProfileStatus.
     */
    public static void openHubspotProfileOnMainThread(final AppCompatActivity activity, final String link) {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                try {
                    MainActivity.openHubspotProfile(activity, link);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.obtainMessage().sendToTarget();
    }

    // Requests the link and reports whether the server answered successfully.
    private static Boolean isValidLink(String link) throws IOException {
        // execute blocks until the server answers, so this may only run off the main thread.
        // Try-with-resources closes the response, and a new client is built on every call.
        OkHttpClient client = new OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder().url(link).build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        }
    }

    /**
     * The form link travels as the profile_form_link extra to HubspotProfileInstruction.
     */
    public static void openHubspotProfile(AppCompatActivity activity, String link) {
        Intent intent = new Intent(activity, HubspotProfileInstruction.class);
        intent.putExtra("profile_form_link", link);
        activity.startActivity(intent);
    }

    // Opens the profile form in the background when the user has not filled it yet; always returns false.
    public static Boolean handleHubspotProfileStatus(final AppCompatActivity activity, JSONObject jObject) throws JSONException {
        // isNull is true both when a key is absent and when it holds JSON null. errorIdentifier is
        // reassigned so the log names the key actually missing: for {"profile_form_filled":false}
        // with no link, the log reads Missing key profile_form_link.
        final AnalyticsLogger tracker = new AnalyticsLogger(activity);
        String errorIdentifier = "profile_form_filled";
        if (jObject.isNull("profile_form_filled")) {
            Log.e(activity.getLocalClassName(), "Missing key " + errorIdentifier + " in response");
            tracker.logHubspotFormError(errorIdentifier);
        } else {
            // Android's getBoolean accepts true, false or their string forms. Any other value
            // throws JSONException, which propagates to the caller's catch.
            boolean profileFormFilled = jObject.getBoolean("profile_form_filled");
            if (!profileFormFilled) {
                Log.d(activity.getLocalClassName(), "User has NOT filled hubspot form.");
                tracker.trackEvent("not_filled_hubspot_form");
                errorIdentifier = "profile_form_link";
                if (!jObject.isNull("profile_form_link")) {
                    final String link = jObject.getString("profile_form_link");
                    // The link check runs on a fresh thread because isValidLink blocks on the
                    // network. An invalid link or an IOException is logged and nothing opens;
                    // otherwise the thread hands off to the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!MainActivity.isValidLink(link)) {
                                    Log.e(activity.getLocalClassName(), link + " is not a valid link.");
                                    tracker.logHubspotFormError("invalid_link");
                                    return;
                                }
                            } catch (IOException exception) {
                                Log.e(activity.getLocalClassName(), "IO Exception in is_valid_link()");
                                exception.printStackTrace();
                                tracker.logHubspotFormError("link_exception");
                                return;
                            }
                            MainActivity.openHubspotProfileOnMainThread(activity, link);
                        }
                    }).start();
                    // The method returns before the background check finishes, so the caller never
                    // learns whether the form will open.
                    return false;
                }
                Log.e(activity.getLocalClassName(), "Missing key " + errorIdentifier);
                tracker.logHubspotFormError(errorIdentifier);
                return false;
            }
            Log.d(activity.getLocalClassName(), "User has filled hubspot form.");
        }
        return false;
    }

    /**
     * The sign-out result is ignored. Passing the activity ties the empty listener to its
     * lifecycle.
     */
    private void signOutGoogle() {
        this.googleSignInClient.signOut().addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> iTask) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request code is handled here; other results go only to the
        // superclass.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestIdToken is what makes getIdToken return the token sent to the backend, and
        // requestEmail makes getEmail available.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail().build();
        this.googleSignInClient = GoogleSignIn.getClient(this, gso);
        setContentView(R.layout.login);
        // Binding must follow setContentView, since the required views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        this.prefs = getSharedPreferences("Bolt", MODE_PRIVATE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.progressDialog = new ProgressDialog(this);
        this.callbackManager = CallbackManager.Factory.create();
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            Log.d("NOTIFICATION STATUS", Boolean.toString(areNotificationsEnabled));
            SharedPreferences sp = getSharedPreferences("Bolt", MODE_PRIVATE);
            // The flag is stored as the string "false" or "true". Once it is "true", the
            // permission is never requested again, even if the user denied it.
            String statusRequested = sp.getString("notification_permission_requested", "false");
            Log.d("NOTIFICATION REQUESTED", statusRequested);
            if ("false".equals(statusRequested)) {
                Log.d("NOTIFICATION IF", statusRequested);
                int status = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS");
                if (status != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
                    // The flag is written right after the request is launched, not after the user
                    // answers.
                    AccountUtils.setNotificationPermissionRequested(this, "true");
                }
            }
        }
    }

    @OnClick(R.id.gobutton)
    void onGoClick() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // replace removes every space, inside the text as well as around it, so " a b " becomes
        // "ab" for both fields. The local password shadows the field of the same name.
        final String emailid = this.email.getEditText().getText().toString().replace(" ", "");
        final String password = this.password.getEditText().getText().toString().replace(" ", "");
        // The checks run in order: empty email, then empty password, then email format. Only the
        // first failure is shown.
        if (emailid.length() == 0) {
            Toast.makeText(this, "Please enter your Email Id", Toast.LENGTH_SHORT).show();
        } else if (password.length() == 0) {
            Toast.makeText(this, "Please enter your Password", Toast.LENGTH_SHORT).show();
        } else if (!isValidEmail(emailid)) {
            Toast.makeText(this, "Please enter a valid Email Id", Toast.LENGTH_SHORT).show();
        } else {
            this.progressDialog.setMessage("Please wait..");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            this.loginCall = ApiClient.create(ApiService.class).login(emailid, password, "1");
            this.loginCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.body() != null) {
                        String responseBody = NetworkUtils.readResponseBody(response);
                        // Only the body's length is logged, never its content.
                        Log.i("responsestr", ": " + (responseBody == null ? 0 : responseBody.length()) + " chars");
                        try {
                            JSONObject jObject = new JSONObject(responseBody);
                            String auth_token = jObject.optString("auth_token");
                            String message = jObject.getString("message");
                            int status = jObject.getInt("status");
                            if (status == 1) {
                                Log.i("MainActivity", "Clicked on go button");
                                String user_id = jObject.optString("user_id");
                                // The stored password is the space-stripped value that was sent to
                                // the server.
                                AccountUtils.saveLoginDetails(MainActivity.this, auth_token, emailid, password, user_id);
                                AccountUtils.setGoogleLogin(getApplicationContext(), false);
                                eventTracker.logSignIn(emailid, "form");
                                if (MainActivity.handleHubspotProfileStatus(MainActivity.this, jObject)) {
                                    return;
                                }
                                Intent i = new Intent(MainActivity.this, HomeActivity.class);
                                i.putExtra("action", 0);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else {
                                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                            // These logs run after both outcomes, and only the presence of the
                            // token is recorded.
                            Log.i("auth_token", ": " + (auth_token.isEmpty() ? "missing" : "present"));
                            Log.i("message", ": " + message);
                            Log.i("status", ": " + status);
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
                    Toast.makeText(MainActivity.this, "Please connect to the Internet and try again.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @OnClick(R.id.registerbutton)
    void onRegisterClick() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so a Google account cached from an earlier
        // session is signed out and the Google path always goes through the picker and the
        // backend.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            signOutGoogle();
        }
    }

    /**
     * Uses the platform's EMAIL_ADDRESS pattern and requires the whole string to match.
     */
    boolean isValidEmail(String email) {
        return this.emailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
