/*
 * Offers sign-in, sign-up or a return to the booking home to a user who is not logged in. onClick
 * opens a new SignInBottomSheet or SignUpFragment on each tap, passing this activity as the
 * listener. The home button instead relaunches the home screen and finishes this one. Both
 * listener callbacks have empty bodies, so whatever status the sheets report changes nothing on
 * this screen.
 */
package com.braleria.booking.Booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.http.state.ClickTracker;

import com.braleria.booking.Booking.auth.SignInBottomSheet;
import com.braleria.booking.Booking.auth.SignUpFragment;
import com.braleria.properties.booking.R;

/**
 * Sign-in prompt for a user who is not logged in: opens the sign-in and sign-up sheets (which go on
 * to BookingHomeAccount), or goes back to the booking home.
 */
public class BookingMyAccount extends TimeoutActivity implements View.OnClickListener,
        SignInBottomSheet.SignInListener, SignUpFragment.SignInListener {

    TextView signInButton, signUpButton, homeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_my_account);
        signInButton = (TextView) findViewById(R.id.tv_myaccount_signin);
        signUpButton = (TextView) findViewById(R.id.tv_myaccount_signup);
        homeButton = (TextView) findViewById(R.id.tv_myaccount_home);
        signInButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try {
            if (v == signInButton) {
                // A fresh sheet is created on every tap and shown under a fixed tag, with an empty
                // string as its second argument.
                new SignInBottomSheet(this, "").show(getSupportFragmentManager(), "sign_frag");
            } else if (v == signUpButton) {
                new SignUpFragment(this, "").show(getSupportFragmentManager(), "singup");
            } else if (v == homeButton) {
                Intent home = new Intent(this, BookingAdvancedHome.class);
                // CLEAR_TOP brings back a home screen already in the stack and closes those above
                // it; finish() removes this prompt too.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }

    @Override
    public void onSignIn(Boolean status) {
    }

    @Override
    public void onSignUpComplete(Boolean status) {
    }
}
