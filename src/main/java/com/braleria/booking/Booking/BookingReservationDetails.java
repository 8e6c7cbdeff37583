/*
 * Shows a reservation's number and its remaining time, then on confirm forwards the reservation
 * and unit identifiers it received to BookingConfirmUploadDocuments. onCreate copies each extra
 * into a field before any click can arrive. onClick passes those fields on under the same keys,
 * adding the email. Both the toolbar arrow and the hardware back key leave the screen.
 */
package com.braleria.booking.Booking;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.ListingDetails;
import app.model.BookingImage;

import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;

import java.util.ArrayList;

public class BookingReservationDetails extends AppCompatActivity implements OnClickListener {
    public Toolbar toolbar;
    ArrayList<ListingDetails> rentalUnits;
    ArrayList<BookingImage> bookingImages;
    TextView reservationNoText, remainingTimeText, confirmButton;

    TextView titleText;
    String email = "";

    /**
     * Reacts only to the confirm text view; any other view passed in does nothing.
     */
    public void onClick(View v) {
        app.http.state.ClickTracker.trackClick(v);
        try {


            if (confirmButton == v) {

                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing upload screen
                // instance, while this screen stays on the back stack beneath it.
                Intent homePage = new Intent(BookingReservationDetails.this, BookingConfirmUploadDocuments.class);
                homePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homePage.putExtra("tenantNumber", tenantNumber);
                homePage.putExtra("BUKRS", bukrs);
                homePage.putExtra("SWENR", swenr);
                homePage.putExtra("SGENR", sgenr);
                homePage.putExtra("LEASE_COMMISSION_AMT", leaseCommissionAmt);
                homePage.putExtra("TIME_REM", remainingTime);
                homePage.putExtra("TIME_REM", remainingTime);
                homePage.putExtra("RESERVE_NO", reservationNo);
                homePage.putExtra("ZZFL_UNIT_NO", zzflUnitNo);
                homePage.putExtra("Email", email);
                startActivity(homePage);
            }
        } finally {
            app.http.state.ClickTracker.trackClickEnd();
        }


    }

    /**
     * These values come straight from the launching intent in onCreate and are forwarded unchanged
     * on confirm. Any key that was absent is null, not the empty starting value.
     */
    String tenantNumber = "";
    String bukrs = "";
    String swenr = "";
    String sgenr = "";
    String zzflUnitNo = "";
    String leaseCommissionAmt = "";
    String reservationNo = "";
    String remainingTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_reservation_details_layout);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        toolbar.setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#d5d4d4")));
        titleText = (TextView) findViewById(R.id.toollbar_title);
        titleText.setText(R.string.booking_detail_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        findViewById(R.id.toolbar_view_divider).setVisibility(View.VISIBLE);

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.trackClick(v);
                try {
                    // The arrow uses the same path as the system back action instead of opening a
                    // fixed screen.
                    BookingReservationDetails.this.onBackPressed();
                } finally {
                    app.http.state.ClickTracker.trackClickEnd();
                }
            }
        });

        confirmButton = (TextView) findViewById(R.id.tv_buttonConfirmBooking);
        confirmButton.setOnClickListener(this);

        reservationNoText = (TextView) findViewById(R.id.tv_reservation_No);
        remainingTimeText = (TextView) findViewById(R.id.tv_remaining_Time);

        // Reads the extras under the same key names that onClick later writes, so the upload
        // screen receives the same keys this screen was given.
        tenantNumber = getIntent().getStringExtra("tenantNumber");
        bukrs = getIntent().getStringExtra("BUKRS");
        swenr = getIntent().getStringExtra("SWENR");
        sgenr = getIntent().getStringExtra("SGENR");
        zzflUnitNo = getIntent().getStringExtra("ZZFL_UNIT_NO");
        leaseCommissionAmt = getIntent().getStringExtra("LEASE_COMMISSION_AMT");
        reservationNo = getIntent().getStringExtra("RESERVE_NO");
        remainingTime = getIntent().getStringExtra("TIME_REM");
        email = getIntent().getStringExtra("Email");


        reservationNoText.setText(reservationNo);
        remainingTimeText.setText(remainingTime);

        // Both lists start empty here, and this screen does not fill them.
        rentalUnits = new ArrayList<>();
        bookingImages = new ArrayList<>();

        rentalUnits.clear();
        bookingImages.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and is then passed to the default handling as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
