/*
 * ScrollView that never intercepts touches, so its children receive every gesture. It still feeds
 * itself the start and cancel of each gesture, and it consumes every event dispatched to it
 * directly.
 */
package com.braleria.booking.unregistered;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // DOWN and CANCEL go to ScrollView's own onTouchEvent so its drag state starts and resets
        // with each gesture while children get the events.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                break;
            default:
                break;
        }

        // Do not intercept touch event, let the child handle it
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        super.onTouchEvent(ev);

        // Returning true regardless of the superclass result keeps the rest of the gesture coming
        // to this view.
        return true;
    }
}
