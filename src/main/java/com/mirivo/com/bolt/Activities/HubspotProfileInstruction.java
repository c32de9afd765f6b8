/*
 * Instruction screen shown before the profile form. Its continue button opens HubspotProfile with
 * the form link. Its back arrow asks the user to choose between going on to the form and logging
 * out. Logging out records the sign-out, clears the stored account, empties the local device
 * database and restarts at MainActivity. The database handle is created in onCreate, so logout
 * depends on onCreate having run.
 */
package com.mirivo.com.bolt.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;

import app.devicedb.DeviceDatabase;

import app.connectivity.AccountUtils;
import app.connectivity.AnalyticsLogger;

public class HubspotProfileInstruction extends AppCompatActivity {
  AnalyticsLogger analytics = new AnalyticsLogger(this);


  /**
   * Created in onCreate, and opened and closed around each use in logout.
   */
  private DeviceDatabase deviceDatabase;

  private void logout() {
    // The email is read before clearAccount so the sign-out event can still name the account.
    String email = AccountUtils.getEmail(getApplicationContext());
    analytics.logSignOut(email);
    AccountUtils.clearAccount(this);

    // open and close surround the clear so the database is not left open after this activity
    // finishes.
    deviceDatabase.open();
    deviceDatabase.clearDevices();
    deviceDatabase.close();

    Intent intent = new Intent(HubspotProfileInstruction.this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @OnClick(R.id.backarrow)
  void OnBackClick() {
    AlertDialog.Builder builder = new AlertDialog.Builder(HubspotProfileInstruction.this);
    builder.setMessage("You will be logged out. Please fill in the form to continue.");
    // Negative button logs out and positive button continues; dismissing the dialog any other way
    // leaves the user on this screen.
    builder.setNegativeButton("Logout",
            (dialog, which) -> logout());
    builder.setPositiveButton("Continue",
            (dialog, which) -> goToHubspot());
    builder.show();
  }

  @OnClick(R.id.continue_to_hubspot)
  public void goToHubspot() {
    Intent intent = new Intent(HubspotProfileInstruction.this, HubspotProfile.class);
    String profile_form_link = getIntent().getExtras().getString("profile_form_link","https://www.company.example");
    intent.putExtra("profile_form_link",profile_form_link);
    startActivity(intent);
    finish();
  }

  void setUpToolbar() {
    setSupportActionBar(toolbar);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hubspot_profile_instruction);
    ButterKnife.bind(this);
    setUpToolbar();
    deviceDatabase = new DeviceDatabase(HubspotProfileInstruction.this);

  }


}
