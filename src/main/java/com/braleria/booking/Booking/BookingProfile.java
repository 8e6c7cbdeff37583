/*
 * Shows a confirmation screen after a booking action. onCreate picks the text from the "screen"
 * extra. The value "BookingCallBackRequest" gives a request-submitted notice, and any other value
 * gives a payment thank-you that contains the "RESERVENO" extra. The home icon opens
 * BookingAdvancedHome and clears the activities above it, and the back key closes this screen.
 */
package com.braleria.booking.Booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.http.state.ClickTracker;
import com.braleria.properties.booking.R;

public class BookingProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * ****************************************************************************************
     * *                          Description : To show thanks Message for booking
     *                             Package Name : com.braleria.booking.Booking
     *                             File Name : BookingProfile.java
     *                            Navigated To : BookingAdvancedHome
     *
     * ***************************************************************************************
     */


    TextView
            myProfileButton,
            messageView;
    ImageView homeButton;
    /**
     * The message is built once in onCreate and is not changed afterwards.
     */
    String
    message = "",
    reservationNumber = "",
    screen = "";


    @Override
    public void onClick(View view) {
        ClickTracker.onClickEnter(view);
        try {
            if(myProfileButton == view)
            {

            }
            else if(homeButton == view)
            {
                Intent i = new Intent(BookingProfile.this, BookingAdvancedHome.class);
                // If BookingAdvancedHome is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes
                // this screen and every other activity above it.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_profile_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        myProfileButton = findViewById(R.id.tv_buttonMyProfile);
        myProfileButton.setOnClickListener(this);
        homeButton = findViewById(R.id.iv_bookingprofile_Home);
        homeButton.setOnClickListener(this);
        messageView = findViewById(R.id.tv_thankyoumsg);

        screen = getIntent().getStringExtra("screen");
        // Callers must supply the "screen" extra, because it is compared with equals without a
        // null check.
        if(screen.equals("BookingCallBackRequest"))
        {
            message = "Your request has been summited! \n" +
                    "our support team will contact you shortly.";
        }
        else {
            reservationNumber = getIntent().getStringExtra("RESERVENO");
            // A reservation number of R100 gives "Thank you for payment : R100" followed by the
            // confirmation line. A missing RESERVENO extra prints as "null".
            message = "Thank you for payment : "+reservationNumber+"\n your booking has been confirmed!";
        }
        messageView.setText(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // finish closes the screen, and the event is then still passed on to the default
                // handler, whose return value is returned.
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
