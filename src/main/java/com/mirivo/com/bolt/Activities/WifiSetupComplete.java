/*
 * Shows the setup-complete screen and sends the user home when the button is pressed. onCreate
 * hides the back arrow. After 300 ms it runs a 600 ms sweep on the timer view, reveals the tick
 * and animates the tick and both messages to full opacity. OnSetupComplete logs setup_complete and
 * starts HomeActivity.
 */
package com.mirivo.com.bolt.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;
import com.mirivo.com.bolt.Utils.CircleView;

import app.connectivity.AnalyticsLogger;

public class WifiSetupComplete extends AppCompatActivity {

    @BindView(R.id.setup_complete_msg)
    TextView setup_complete_msg;
    @BindView(R.id.wifi_reconnect_msg)
    TextView wifi_reconnect_msg;
    @BindView(R.id.tick)
    ImageView tick;
    @BindView(R.id.setup_complete_btn)
    Button donebutton;
    @BindView(R.id.backarrow)
    LinearLayout backarrow;
    AnalyticsLogger analytics;

    private CircleView timerView;

    public WifiSetupComplete() {
        analytics = new AnalyticsLogger(WifiSetupComplete.this);
    }

    /**
     * Logs setup_complete with an empty Bundle, then starts HomeActivity with action set to 1.
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing HomeActivity in the task,
     * and finish removes this screen in either case.
     */
    @OnClick(R.id.setup_complete_btn)
    void OnSetupComplete() {
        Bundle bundle = new Bundle();
        analytics.trackEventWithParams("setup_complete", bundle);
        Intent intent = new Intent(WifiSetupComplete.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action", 1);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifisetupcomplete);
        ButterKnife.bind(this);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout.
        backarrow.setVisibility(View.INVISIBLE);
        timerView = findViewById(R.id.timer);
        // A Handler created here in onCreate uses the main thread's Looper, so the view calls in
        // the delayed runnable run on the UI thread.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        timerView.runSweepAnimation(600L);
                        tick.setVisibility(View.VISIBLE);
                        tick.animate().alpha(1);
                        setup_complete_msg.animate().alpha(1);
                        wifi_reconnect_msg.animate().alpha(1);
                    }
                },
                300);
    }
}
