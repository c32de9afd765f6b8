/*
 * Collects registration details from a form, validates them locally, and posts them to a
 * registration endpoint through a Retrofit call built by ApiClient. A tap on the register button
 * runs the checks in a fixed order: all fields filled, then email pattern, then password match,
 * then the terms toggle. The first check that fails shows a toast and stops. On a response with
 * status 1, the login details are stored through AccountUtils and the user is sent onward; any
 * other status shows the server's message. The terms flag lives only in this activity and changes
 * only when the check image is tapped.
 */
package com.mirivo.com.bolt.Activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;
import com.google.android.material.textfield.TextInputLayout;

import api.ApiService;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import app.connectivity.AccountUtils;
import app.connectivity.ApiClient;
import app.connectivity.NetworkUtils;
import app.connectivity.AnalyticsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Set as a side effect of isValidEmail, so it holds the outcome of the most recent email
     * check.
     */
    private boolean emailValid;

    //method for checking a valid email
    boolean isValidEmail(String email) {
        return emailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    //API service call
    private Call<ResponseBody> registerCall;

    @BindView(R.id.registerbutton)
    Button registerbutton;

    @BindView(R.id.firstname)
    TextInputLayout firstname;

    @BindView(R.id.lastnname)
    TextInputLayout lastnname;

    @BindView(R.id.phone)
    TextInputLayout phone;

    @BindView(R.id.tnc_text)
    TextView tnc_text;

    @BindView(R.id.email)
    TextInputLayout email;

    @BindView(R.id.password)
    TextInputLayout password;

    @BindView(R.id.confirm_password)
    TextInputLayout confirm_password;

    // Holds whether or not the user accepted Terms & Conditions
    // Setting default value to false
    private boolean termsAccepted = false;

    @BindView(R.id.tncCheck)
    ImageView tncCheck;

    @BindView(R.id.backBtn)
    Button backArrow;

    // Progress dialog
    private ProgressDialog progressDialog;

    /**
     * Constructed with this activity as its context when the object is created, before onCreate
     * runs.
     */
    AnalyticsLogger analytics = new AnalyticsLogger(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        ButterKnife.bind(this);
        // One dialog is reused for every submit. It is shown while a request is in flight and
        // dismissed in both callbacks.
        progressDialog = new ProgressDialog(this);
        // The back button is wired by hand here rather than through the binder, and it behaves
        // like the system back action.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.onBackPressed();
            }
        });
    }

    @OnClick(R.id.registerbutton)
    void onRegisterClick() {
        String firstname_in  = firstname.getEditText().getText().toString();
        String lastname_in = lastnname.getEditText().getText().toString();
        String phone_in = phone.getEditText().getText().toString();
        // Spaces are removed from the email and password before any check, so an email field
        // holding only spaces counts as blank. The name and phone fields keep their spaces, so a
        // single space in them passes the blank check.
        String email_in = email.getEditText().getText().toString().replace(" ","");
        String password_in = password.getEditText().getText().toString().replace(" ","");
        String confirm_password_in = confirm_password.getEditText().getText().toString();

        // Inputs cannot be blank
        if ((firstname_in.length() != 0) & ((lastname_in.length() != 0) &
                (phone_in.length() != 0) & ((email_in.length() != 0) &
                        (password_in.length() != 0) & (confirm_password_in.length() != 0)))) {

            //allows only valid emails
            if (isValidEmail(email_in)) {

                    // Compares the raw text of both fields rather than password_in, so spaces
                    // count here: "ab c" typed twice matches, and "abc" is what gets sent.
                    if (password.getEditText().getText().toString().equals(confirm_password.getEditText().getText().toString())) {
                        // termsAccepted starts false and changes only in onTnCClick, so the check
                        // image must have been tapped an odd number of times to get past this
                        // point.
                        if (termsAccepted) {
                            progressDialog.setMessage("Registering..");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // The last argument is always the fixed string "1". The email and
                            // password are sent with their spaces removed.
                            registerCall = ApiClient.create(ApiService.class).register(firstname_in, lastname_in, phone_in, email_in, password_in, "1");


                            // enqueue runs the request off the main thread, and Retrofit on
                            // Android delivers both callbacks back on the main thread, which is
                            // why they can touch dialogs and start activities.
                            registerCall.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    // A null body covers non-success HTTP codes as well as missing
                                    // bodies, and both lead to the generic toast below.
                                    if (response.body() != null) {
                                        String responseString = NetworkUtils.readResponseBody(response);
                                        try {
                                            JSONObject json = new JSONObject(responseString);
                                            String auth_token = json.optString("auth_token");
                                            // getString and getInt throw when message or status is
                                            // missing, which sends control to the catch block with
                                            // no toast. A missing auth_token only yields an empty
                                            // string.
                                            String res_message = json.getString("message");
                                            int status = json.getInt("status");

                                            if(status==1)
                                            {
                                                String user_id = json.optString("user_id");
                                                // Login details are saved before handleHubspotProfileStatus
                                                // runs, so they persist even when that call takes
                                                // over navigation.
                                                AccountUtils.saveLoginDetails(RegisterActivity.this, auth_token, email_in, password_in, user_id);
                                                AccountUtils.setStatusFlag(getApplicationContext(), false);
                                                analytics.logSignUp(email_in);

                                                // When this helper returns true it has taken over
                                                // the next screen, so the home navigation and the
                                                // two log lines below are skipped.
                                                if (MainActivity.handleHubspotProfileStatus(RegisterActivity.this, json))
                                                    return;
                                                Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                                                intent.putExtra("action", 0);
                                                // NEW_TASK combined with CLEAR_TASK empties the back
                                                // stack, so pressing back on the home screen does
                                                // not return to registration.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            }
                                            else{
                                                Toast.makeText(RegisterActivity.this, res_message, Toast.LENGTH_SHORT).show();
                                            }
                                            // Reached for both status outcomes, including after
                                            // finish on the success path.
                                            Log.i("message", ": " + res_message);
                                            Log.i("status", ": " + status);

                                        } catch (JSONException e) {
                                            // A malformed or incomplete body is only printed. The
                                            // dialog is already dismissed, so the user sees no
                                            // message.
                                            e.printStackTrace();
                                        }
                                    } else
                                        Toast.makeText(getApplicationContext(), "Something went wrong.Please try again...", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // Called for transport problems such as no connectivity or a
                                    // timeout; HTTP error codes arrive in onResponse instead.
                                    Log.i("onFailure", "onFailure: " + t.getMessage());
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    Toast.makeText(RegisterActivity.this, "Please connect to the Internet and try again.", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else
                            Toast.makeText(this, "Please accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, "Password and confirm password doesn't match", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(this, "Please enter a valid Email Id", Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(this, "Please fill in all the fields", Toast.LENGTH_SHORT).show();

    }



    @OnClick(R.id.tncCheck)
    void onTnCClick() {
        // Each tap flips the flag and swaps the background between the check and uncheck images to
        // match the new state.
        termsAccepted = !termsAccepted;
        Drawable image;
        if (termsAccepted) image = getResources().getDrawable(R.drawable.check);
        else image = getResources().getDrawable(R.drawable.uncheck);
        tncCheck.setBackground(image);
    }

    @OnClick(R.id.tnc_text)
    void onTnCTextClick() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.iotvendor.example/termsofservice"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Chrome is tried first. If that package is not installed, startActivity throws
            // ActivityNotFoundException, and the intent is retried with no package so any app that
            // handles the link can open it.
            intent.setPackage("com.android.chrome");
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setPackage(null);
            startActivity(intent);
        }
    }

}
