package com.braleria.booking.Booking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.http.state.ClickTracker;

import com.braleria.booking.unregistered.AnalyticsState;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.properties.booking.R;

/**
 * Account hub after sign-in: shows the signed-in user (from the extras the sign-in sheets put, else
 * from LOGINPREFERENCES), goes back to the booking home, or logs out to BookingMyAccount.
 */
public class BookingHomeAccount extends TimeoutActivity implements View.OnClickListener {

    /** Read by the drawer holder while this screen is current. */
    public static LinearLayout bottomHomeLayout;

    TextView nameText, emailText, mobileText, tenantText, homeButton, logoutButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_home_account);

        PreferenceHelper loginPrefs = PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", MODE_PRIVATE);
        Intent intent = getIntent();
        bottomHomeLayout = (LinearLayout) findViewById(R.id.ll_bottomHome_layout);
        nameText = (TextView) findViewById(R.id.tv_account_name);
        emailText = (TextView) findViewById(R.id.tv_account_email);
        mobileText = (TextView) findViewById(R.id.tv_account_mobile);
        tenantText = (TextView) findViewById(R.id.tv_account_tenant);
        homeButton = (TextView) findViewById(R.id.tv_account_home);
        logoutButton = (TextView) findViewById(R.id.tv_account_logout);

        nameText.setText(extraOr(intent, "BpName", loginPrefs, "NAME"));
        emailText.setText(extraOr(intent, "EMail", loginPrefs, "EMAIL"));
        mobileText.setText(extraOr(intent, "Mobile", loginPrefs, "MOBILENUMBER"));
        tenantText.setText(extraOr(intent, "tenantNumber", loginPrefs, "TENANTNUMBER"));
        homeButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    private static String extraOr(Intent intent, String extra, SharedPreferences prefs, String key) {
        String value = intent.getStringExtra(extra);
        return value != null && !value.equals("") ? value : prefs.getString(key, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsState.currentScreen = getClass().getSimpleName();
        bottomHomeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try {
            if (v == homeButton) {
                Intent home = new Intent(this, BookingAdvancedHome.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
            } else if (v == logoutButton) {
                // Same keys as the home screen's log-out; the sign-in prompt then takes over.
                PreferenceHelper.getPreferences(this, "LOGINPREFERENCES", MODE_PRIVATE).edit()
                        .remove("TENANTNUMBER").remove("SESSIONID").remove("PASSWORD").remove("LOGGEDIN").commit();
                Intent login = new Intent(this, BookingMyAccount.class);
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(login);
                finish();
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }
}
