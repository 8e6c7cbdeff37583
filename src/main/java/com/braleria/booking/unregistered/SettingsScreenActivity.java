package com.braleria.booking.unregistered;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.braleria.booking.Booking.TimeoutActivity;
import com.braleria.properties.booking.R;

/**
 * Settings screen opened from the side menu; its content layout is static so the menu can hide it
 * while the drawer is open.
 */
public class SettingsScreenActivity extends TimeoutActivity {

    public static LinearLayout settingsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        settingsLayout = (LinearLayout) findViewById(R.id.ll_settings_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsState.currentScreen = getClass().getSimpleName();
    }
}
