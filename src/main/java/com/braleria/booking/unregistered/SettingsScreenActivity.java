package com.braleria.booking.unregistered;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.braleria.booking.Booking.TimeoutActivity;
import com.braleria.properties.booking.R;

import java.nio.charset.StandardCharsets;

/**
 * Settings screen opened from the side menu; its content layout is static so the menu can hide it
 * while the drawer is open. It holds the fingerprint sign-in: turned on, the signed-in user's
 * credentials are stored (encoded) in FINGERPRINTSPREFERENCES, where the log-in screen replays them
 * after a fingerprint match; turned off, they are dropped.
 */
public class SettingsScreenActivity extends TimeoutActivity {

    /**
     * Static so the side menu can reach it and hide it while the drawer is open; it holds the
     * layout of the last created settings screen.
     */
    public static LinearLayout settingsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        settingsLayout = (LinearLayout) findViewById(R.id.ll_settings_layout);
        final SharedPreferences fingerprintPrefs = getSharedPreferences("FINGERPRINTSPREFERENCES", Context.MODE_PRIVATE);
        CheckBox fingerprint = (CheckBox) findViewById(R.id.cb_settings_fingerprint);
        // The stored state is set before the listener is attached, so showing it here writes
        // nothing back.
        fingerprint.setChecked(fingerprintPrefs.getBoolean("FINGERPRINTS", false));
        fingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                // Read when the box is toggled, so the credentials stored are those of the user
                // signed in at that moment; a missing one is stored as an encoded empty value.
                PreferenceHelper login = PreferenceHelper.getPreferences(SettingsScreenActivity.this, "LOGINPREFERENCES", Context.MODE_PRIVATE);
                if (on) {
                    fingerprintPrefs.edit().putBoolean("FINGERPRINTS", true)
                            .putString("USERNAME", StoredCredentialCodec.encode(login.getString("USERNAME", "").getBytes(StandardCharsets.UTF_8)))
                            .putString("PASSWORD", StoredCredentialCodec.encode(login.getString("PASSWORD", "").getBytes(StandardCharsets.UTF_8))).apply();
                } else {
                    // Clearing drops the flag and both credentials at once, so the log-in screen
                    // has nothing left to replay.
                    fingerprintPrefs.edit().clear().apply();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsState.currentScreen = getClass().getSimpleName();
    }
}
