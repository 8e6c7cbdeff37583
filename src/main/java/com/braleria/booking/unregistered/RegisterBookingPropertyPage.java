/*
 * Displays the booking property layout full screen and does nothing else; the fullscreen window
 * flag is set right after the content view.
 */
package com.braleria.booking.unregistered;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.properties.booking.R;

public class RegisterBookingPropertyPage extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookingpropertypage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
