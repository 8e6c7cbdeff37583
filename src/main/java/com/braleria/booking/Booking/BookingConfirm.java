/*
 * Shows the booking confirmation screen. Its single button reopens BookingAdvancedHome with a
 * login extra and closes this screen.
 */
package com.braleria.booking.Booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.http.state.ClickTracker;
import com.braleria.properties.booking.R;

public class BookingConfirm extends AppCompatActivity implements View.OnClickListener {
    TextView viewAccountButton;

    @Override
    public void onClick(View v) {
        ClickTracker.start(v);
        try {
            if (v == viewAccountButton) {
                Intent intent = new Intent(this, BookingAdvancedHome.class);
                // CLEAR_TOP reuses an existing BookingAdvancedHome in the task and removes the
                // activities above it, and finish also removes this screen, so back does not
                // return to the confirmation.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "no@RES");
                startActivity(intent);
                this.finish();
            }
        }
        finally {
            ClickTracker.end();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_confirm_custom_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        viewAccountButton = findViewById(R.id.tv_ViewMyAccount_btn);
        viewAccountButton.setOnClickListener(this);
    }
}
