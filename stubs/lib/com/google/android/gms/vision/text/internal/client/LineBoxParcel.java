// Stand-in for Mobile Vision's LineBoxParcel (play-services-vision, a camera/OCR device): one
// recognised line. Fields keep the letters the app uses.
package com.google.android.gms.vision.text.internal.client;

public class LineBoxParcel {
    /** The line's text. */
    public String o;
    /** Id of the block the line belongs to. */
    public int t;
    /** Order of the line within its block. */
    public int u;
}
