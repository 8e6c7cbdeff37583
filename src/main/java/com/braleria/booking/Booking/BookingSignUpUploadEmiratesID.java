/*
 * Runs a full-screen step screen whose bottom sheet starts hidden and which routes three taps.
 * onCreate sets up the sheet and its state callback before wiring the back icon and both buttons
 * to the shared onClick. Continue opens BookingConfirm and View My Account opens
 * BookingAdvancedHome. Both pass the same "login" extra, clear the stack above the target and
 * finish this screen.
 */
package com.braleria.booking.Booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.properties.booking.R;

import app.http.state.ClickTracker;

public class BookingSignUpUploadEmiratesID extends AppCompatActivity implements View.OnClickListener {
    ImageView backIcon;
    TextView continueButton;
    TextView viewMyAccountButton;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Written only by the sheet's state callback, which sets it to false when the sheet starts
     * dragging.
     */
    boolean isDragging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_signup_upload_emiratesid_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View bottomSheet = findViewById(R.id.nestedScrollView);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // A peek height of zero plus the hidden state means the sheet takes no screen space;
        // nothing in this class moves it to another state.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN); // Hide the bottom sheet by default
        // Must run after bottomSheetBehavior is assigned above, since setupBottomSheetCallback
        // dereferences it.
        setupBottomSheetCallback();

        backIcon = (ImageView) findViewById(R.id.iv_signUp_back);
        backIcon.setOnClickListener(this);

        continueButton = (TextView) findViewById(R.id.tv_Continue_btn);
        viewMyAccountButton = (TextView) findViewById(R.id.tv_ViewMyAccount_btn);

        continueButton.setOnClickListener(this);
        viewMyAccountButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each onClickStart is paired with onClickEnd on both paths: the normal path ends after
        // the branches, and the catch ends tracking before rethrowing, so an error cannot leave a
        // click open.
        ClickTracker.onClickStart(v);
        try {
            // Views are compared by identity against the fields set in onCreate; a view matching
            // no branch gets only the tracking calls.
            if (v == backIcon) {
                onBackPressed();
            }
            else if (v == continueButton) {
                Intent with_account = new Intent(BookingSignUpUploadEmiratesID.this, BookingConfirm.class);
                // CLEAR_TOP removes any activities above an existing BookingConfirm in the task,
                // and finish() drops this screen, so Back does not return here.
                with_account.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The same extra value is sent from both navigation branches.
                with_account.putExtra("login", "no@RES");
                startActivity(with_account);
                finish();

            } else if (v == viewMyAccountButton) {

                // Same launch pattern as Continue, aimed at BookingAdvancedHome instead.
                Intent intent = new Intent(BookingSignUpUploadEmiratesID.this, BookingAdvancedHome.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "no@RES");
                startActivity(intent);
                finish();


            }
            ClickTracker.onClickEnd();
        } catch (Throwable th) {
            ClickTracker.onClickEnd();
            throw th;
        }
    }

    /**
     * Each call adds another callback rather than replacing the earlier one, since
     * addBottomSheetCallback adds to the behavior's list of callbacks.
     */
    public void setupBottomSheetCallback() {
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // States not named below, such as half-expanded, leave this empty, so the check
                // after the switch is false.
                String statusText = "";

                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        statusText = "COLLAPSED";
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        statusText = "EXPANDED";

                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        statusText = "DRAGGING";
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        statusText = "SETTLING";
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        statusText = "HIDDEN";
                        break;
                }

                // Only the dragging state changes isDragging; every other state leaves it as it
                // was.
                if(statusText.equals("DRAGGING")){
                    isDragging = false;
                }

            }
        });
    }
}
