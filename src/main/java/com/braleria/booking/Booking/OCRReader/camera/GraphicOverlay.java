package com.braleria.booking.Booking.OCRReader.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A view which renders a set of custom graphics on top of an associated preview
 * (i.e., the camera preview).
 */
public class GraphicOverlay<T extends GraphicOverlay.OverlayGraphic> extends View
{
    /**
     * Guards the graphics set and preview size, which are written from the caller's thread and
     * read in onDraw on the UI thread.
     */
    private final Object lock = new Object();
    private int previewWidth;
    private int previewHeight;
    private Set<T> graphics = new HashSet<>();

    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay.  Subclass
     * this and implement the {@link OverlayGraphic#draw(Canvas)} method to define the
     * graphics element.
     */
    public static abstract class OverlayGraphic
    {

        public abstract void draw(Canvas canvas);
    }

    public GraphicOverlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Removes all graphics from the overlay.
     */
    public void clear()
    {
        synchronized (lock)
        {
            graphics.clear();
        }
        // postInvalidate rather than invalidate, so clear can be called off the UI thread; it runs
        // after the lock is released.
        postInvalidate();
    }

    /**
     * Stores the camera preview size; the facing direction is ignored.
     */
    public void setPreviewSize(int previewWidth, int previewHeight, int facing)
    {
        synchronized (lock)
        {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        postInvalidate();
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        synchronized (lock)
        {
            // A zero width or height means no preview size has been set yet. The canvas size calls
            // discard their results, so graphics draw in canvas coordinates either way.
            if ((previewWidth != 0) && (previewHeight != 0))
            {
                canvas.getWidth();
                canvas.getHeight();
            }

            // Iterating under the lock keeps a concurrent clear from changing the set mid-draw.
            // HashSet order is unspecified, so overlapping graphics have no fixed stacking.
            for (T graphic : graphics)
            {
                graphic.draw(canvas);
            }
        }
    }
}
