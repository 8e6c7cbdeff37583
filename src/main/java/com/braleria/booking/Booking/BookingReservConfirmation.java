/*
 * Final screen after a reservation, showing the reservation number, the hours the unit is held,
 * and the expiry day and time taken from the launching intent. Tapping the login area opens
 * BookingLogin, and the toolbar's back arrow opens BookingAdvancedHome. Both add
 * FLAG_ACTIVITY_CLEAR_TOP and finish this screen, so it does not remain on the back stack.
 * onKeyDown keeps the hardware back key from leaving.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;

public class BookingReservConfirmation extends AppCompatActivity implements OnClickListener {
    @Override
    public void onClick(View v) {
        app.http.state.ClickTracker.trackClick(v);
        try {


            // Only the login area is handled. This screen is finished after starting BookingLogin,
            // so going back from login cannot return here.
            if (v == loginLayout) {

                Intent paymentPage = new Intent(BookingReservConfirmation.this, BookingLogin.class);
                paymentPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(paymentPage);
                finish();

            }


        } finally {
            app.http.state.ClickTracker.trackClickEnd();
        }
    }

    public Toolbar toolbar;

    TextView titleText, loginText, label48HoursText, reservationLabel,
            reservationNoText, expiryLabel, expiryTimeText, msgOneText, msgTwoText;

    LinearLayout loginLayout;

    /**
     * The empty starting values are replaced in onCreate by getStringExtra, which gives null for
     * any absent key.
     */
    String reservationNo = "", reservationDays = "", reservationTime = "", reservationHours = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookingres_confirm_layout);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow icon and a light grey toolbar background set this screen's toolbar style.
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        toolbar.setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#d5d4d4")));
        titleText = (TextView) findViewById(R.id.toollbar_title);
        titleText.setText(R.string.booking_resconfm_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        findViewById(R.id.toolbar_view_divider).setVisibility(View.VISIBLE);

        // The back arrow goes to BookingAdvancedHome rather than to the previous screen; CLEAR_TOP
        // removes any activities above an existing home instance.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.trackClick(v);
                try {
                    Intent home = new Intent(BookingReservConfirmation.this, BookingAdvancedHome.class);
                    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(home);
                    finish();
                } finally {
                    app.http.state.ClickTracker.trackClickEnd();
                }
            }
        });

        loginLayout = (LinearLayout) findViewById(R.id.ll_login_confirm);
        loginLayout.setOnClickListener(this);

        // Expected extras are RESERVENO, RESERVEDAYS, TIME and HOURS, all read as strings.
        reservationNo = getIntent().getStringExtra("RESERVENO");
        reservationDays = getIntent().getStringExtra("RESERVEDAYS");
        reservationTime = getIntent().getStringExtra("TIME");
        reservationHours = getIntent().getStringExtra("HOURS");

        loginText = (TextView) findViewById(R.id.tv_bookingConfirmation_Login);
        label48HoursText = (TextView) findViewById(R.id.tv_bookingConfirmation_label48hours);
        reservationLabel = (TextView) findViewById(R.id.tv_bookingConfirmation_label_reservation);
        reservationNoText = (TextView) findViewById(R.id.tv_bookingConfirmation_reservation_No);
        expiryLabel = (TextView) findViewById(R.id.tv_bookingConfirmation_label_expiry);
        expiryTimeText = (TextView) findViewById(R.id.tv_bookingConfirmation_expiry_Time);
        msgOneText = (TextView) findViewById(R.id.tv_bookingConfirmatio_label_msg_1);
        msgTwoText = (TextView) findViewById(R.id.tv_bookingConfirmatio_label_msg_2);

        // Bold is used for the login text, reservation number and expiry time; semibold is used
        // for labels and messages.
        loginText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        label48HoursText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        reservationLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        reservationNoText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        expiryLabel.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        expiryTimeText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));
        msgOneText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));
        msgTwoText.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_semibold"));

        // The hours value follows the word for with no space before hours; for example, HOURS of
        // 48 shows as Unit Successfully Reserved for, a new line, then 48hours. An absent extra
        // shows as null.
        label48HoursText.setText("Unit Successfully Reserved for" + "\n" + reservationHours + "hours");
        reservationNoText.setText(reservationNo);
        // Expiry shows the day text, then the time on the next line.
        expiryTimeText.setText(reservationDays + "\n" + reservationTime);


    }

    // The hardware back key is ignored on this screen.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
