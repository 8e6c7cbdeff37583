package com.braleria.booking.payments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.properties.booking.R;

/** Contract termination screen opened after the termination terms are accepted. */
public class TerminationContractActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        ((TextView) findViewById(R.id.tv_plain_screen_text)).setText(R.string.termination_title);
    }
}
