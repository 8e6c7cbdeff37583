/*
 * Shows a screen for reaching customer support by phone. onCreate sets up a grey toolbar with a
 * back arrow and a custom title, then hides a buttons section and shows a call-support section of
 * the same layout. When the call button is tapped and phone permission is granted, a confirm
 * dialog opens, and its Call choice hands the number to the system dialer. Both click handlers
 * call ClickTracker.start and then call ClickTracker.end in a finally block, so end runs even when
 * the handler throws.
 */
package com.braleria.booking.Booking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import app.permissions.PermissionUtils;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;

public class BookingCallCustomerSupport extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    TextView titleView,callButton;
    LinearLayout buttonsLayout,callSupportLayout;
    @Override
    public void onClick(View v) {
        // Paired with ClickTracker.end in the finally block below, so every start gets an end.
        ClickTracker.start(v);
        try {
            if (callButton == v) {
                // When requestPermissions returns false, this tap does nothing more and no dialog
                // is shown.
                if (PermissionUtils.requestPermissions(this, PermissionUtils.PermissionGroup.PhoneCall)) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(BookingCallCustomerSupport.this);
                    // With cancelable set to false, the back key and taps outside the dialog do
                    // not close it, so only one of the two buttons ends it.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Call 800wasl (9275)\n24/7 Call Center");
                    // The listener is empty because an AlertDialog button already dismisses the
                    // dialog when it is tapped.
                    alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // ACTION_DIAL only opens the dialer with the number filled in, and
                                // the user still places the call.
                                Intent dial = new Intent(Intent.ACTION_DIAL);
                                dial.setData(Uri.parse("tel:8009275"));
                                startActivity(dial);
                            } catch (Exception e) {
                                // This runs when starting the dialer throws, for example when no
                                // app handles the dial intent, and it shows the number so the user
                                // can dial it by hand.
                                TouchIdDialogs.showDismissDialog(BookingCallCustomerSupport.this, "Call 800wasl (9275)\n24/7 Call Center.", false);
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
        }
        finally {
            ClickTracker.end();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_appoinment_visit_layout);
        // Fullscreen hides the status bar while this activity is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is turned off so that only the custom titleView text appears in the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d5d4d4")));
        titleView = findViewById(R.id.toollbar_title);
        titleView.setText(R.string.booking_visit_text);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTypeface(WebServiceUtils.loadAkrobatFont(this,"akrobat_bold"));
        findViewById(R.id.toolbar_view_divider).setVisibility(View.VISIBLE);
        // The toolbar's back arrow behaves the same as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.start(v);
                try {
                    onBackPressed();
                }
                finally {
                    ClickTracker.end();
                }
            }
        });

        buttonsLayout = findViewById(R.id.ll_Buttonsfeilds_main);
        callSupportLayout = findViewById(R.id.ll_Call_customerSupport_main);

        callButton = findViewById(R.id.tv_buttonClicktoCall);
        callButton.setOnClickListener(this);
        // The layout holds both sections, and this screen shows only the call-support one.
        buttonsLayout.setVisibility(View.GONE);
        callSupportLayout.setVisibility(View.VISIBLE);
    }

}
