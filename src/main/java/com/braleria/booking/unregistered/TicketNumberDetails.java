/*
 * Shows one service request as a single block of text: the title string, then one labelled line
 * per value taken from the starting intent's extras, with the category ID in parentheses after the
 * category.
 */
package com.braleria.booking.unregistered;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braleria.properties.booking.R;

/** Details of one service request, as handed over by the service request list. */
public class TicketNumberDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        // Each value is read by its extra key. A missing extra gives null, which string
        // concatenation prints as the text "null" instead of failing.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_plain_screen_text)).setText(getString(R.string.ticket_details_title)
                + "\nTicket number: " + intent.getStringExtra("TICKETNUMBER")
                + "\nBuilding / unit: " + intent.getStringExtra("BUILDINGNUMBER")
                + "\nDate: " + intent.getStringExtra("DATE")
                + "\nRequest type: " + intent.getStringExtra("REQUESTTYPE")
                + "\nCategory: " + intent.getStringExtra("CATEGORYTYPE") + " (" + intent.getStringExtra("CATEGORYID") + ")"
                + "\nStatus: " + intent.getStringExtra("STATUS"));
    }
}
