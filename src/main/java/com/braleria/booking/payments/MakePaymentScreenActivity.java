package com.braleria.booking.payments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.properties.booking.R;

/** Payment screen opened from a contract's payment row. */
public class MakePaymentScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        ((TextView) findViewById(R.id.tv_plain_screen_text)).setText(R.string.make_payment_title);
    }
}
