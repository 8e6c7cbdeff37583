// Stand-in for Mobile Vision's RecognitionOptions (play-services-vision, a camera/OCR device).
package com.google.android.gms.vision.text.internal.client;

import android.graphics.Rect;

public class RecognitionOptions {
    /** Region of interest; empty for the whole frame. */
    public Rect k;

    public RecognitionOptions(int mode, Rect regionOfInterest) {
        k = regionOfInterest;
    }
}
