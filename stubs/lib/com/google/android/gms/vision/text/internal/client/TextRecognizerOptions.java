// Stand-in for Mobile Vision's TextRecognizerOptions (play-services-vision, a camera/OCR device).
package com.google.android.gms.vision.text.internal.client;

public class TextRecognizerOptions {
}
