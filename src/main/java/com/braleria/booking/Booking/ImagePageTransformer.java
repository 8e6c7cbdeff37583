package com.braleria.booking.Booking;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the details image pager: pages beside the current one are shown slightly
 * smaller and faded, so the centred image stands out.
 */
public class ImagePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    public ImagePageTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        // Clamped so pages one width or more away stay at the minimum. Position 0 gives scale 1
        // and alpha 1, ±0.5 gives 0.925 and 0.75, and ±1 or beyond gives 0.85 and 0.5.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
