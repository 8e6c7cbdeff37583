// Stand-in for Mobile Vision's text-recognition engine handle (play-services-vision, the
// obfuscated internal client `g`). OCR is a device these machines lack: the engine reports itself
// not operational and recognises no lines. Members keep the letters the app calls.
package com.google.android.gms.vision.text.internal.client;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.vision.internal.client.FrameMetadataParcel;

public class g {
    public g(Context context, TextRecognizerOptions options) {
    }

    /** Whether the engine is ready. */
    public boolean a() {
        return false;
    }

    /** Recognises the lines in an upright bitmap. */
    public LineBoxParcel[] d(Bitmap bitmap, FrameMetadataParcel metadata, RecognitionOptions options) {
        return new LineBoxParcel[0];
    }
}
