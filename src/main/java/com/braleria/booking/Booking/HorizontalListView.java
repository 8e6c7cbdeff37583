package com.braleria.booking.Booking;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal row of views on the booking home screen (looked up, no members called).
 */
public class HorizontalListView extends LinearLayout {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has read the XML attributes, so horizontal orientation overrides any
        // orientation set in the layout.
        setOrientation(HORIZONTAL);
    }
}
