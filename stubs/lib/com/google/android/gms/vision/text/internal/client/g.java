// Stand-in for Mobile Vision's text-recognition engine handle (play-services-vision, the
// obfuscated internal client `g`). OCR is a device these machines lack: the engine is operational
// and recognises, in each frame, the lines that a test's own call has handed in (handIn), once.
// Members keep the letters the app calls.
package com.google.android.gms.vision.text.internal.client;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.vision.internal.client.FrameMetadataParcel;

public class g {
    private static LineBoxParcel[] pending = new LineBoxParcel[0];

    public g(Context context, TextRecognizerOptions options) {
    }

    /** What the camera sees next: each text a block of one line (a test's own call). */
    public static synchronized void handIn(String... texts) {
        pending = new LineBoxParcel[texts.length];
        for (int i = 0; i < texts.length; i++) {
            pending[i] = new LineBoxParcel();
            pending[i].o = texts[i];
            pending[i].t = i;
        }
    }

    /** Whether the engine is ready. */
    public boolean a() {
        return true;
    }

    /** Recognises the lines in an upright bitmap: the lines handed in, once. */
    public LineBoxParcel[] d(Bitmap bitmap, FrameMetadataParcel metadata, RecognitionOptions options) {
        synchronized (g.class) {
            LineBoxParcel[] lines = pending;
            pending = new LineBoxParcel[0];
            return lines;
        }
    }
}
