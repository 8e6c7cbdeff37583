// Stand-in for Mobile Vision's FrameMetadataParcel (play-services-vision, a camera/OCR device):
// the frame metadata handed to the recognition engine. Fields keep the letters the app uses.
package com.google.android.gms.vision.internal.client;

import com.google.android.gms.vision.Frame;

public class FrameMetadataParcel {
    /** Width. */
    public int k;
    /** Height. */
    public int l;
    /** Rotation in quarter turns, 0..3. */
    public int o;

    public static FrameMetadataParcel t(Frame frame) {
        FrameMetadataParcel parcel = new FrameMetadataParcel();
        parcel.k = frame.getInfo().getWidth();
        parcel.l = frame.getInfo().getHeight();
        parcel.o = frame.getInfo().getRotation();
        return parcel;
    }
}
