package com.braleria.booking.unregistered;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.properties.booking.R;

/**
 * Change request for the tenant's identity documents: shows the Emirates ID, passport and visa
 * numbers and expiry dates that the profile screens hand over.
 */
public class ChangeRequestScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        // A missing extra is shown as the text "null", because string concatenation turns null
        // into "null". Dates are shown as passed, without parsing.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_plain_screen_text)).setText(getString(R.string.change_request_title)
                + "\nEmirates ID: " + intent.getStringExtra("EMIRATES") + " (" + intent.getStringExtra("EMIRATES_EXPIRY") + ")"
                + "\nPassport: " + intent.getStringExtra("PASSPORT") + " (" + intent.getStringExtra("PASSPORT_EXPIRY") + ")"
                + "\nVisa: " + intent.getStringExtra("VISA") + " (" + intent.getStringExtra("VISA_EXPIRY") + ")");
    }
}
