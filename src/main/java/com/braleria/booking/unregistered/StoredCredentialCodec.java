package com.braleria.booking.unregistered;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The app's byte codecs: Base64 (one line, no wrapping) for stored credentials and uploaded file
 * content, and lower-case hex for digests.
 */
public class StoredCredentialCodec {

    /** Base64 text back to the UTF-8 string it was made from. */
    public static String decode(String text) {
        // Only text that encode made from UTF-8 bytes comes back unchanged; text that is not
        // Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(decodeBase64(text), StandardCharsets.UTF_8);
    }

    public static byte[] decodeBase64(String text) {
        // DEFAULT accepts line breaks, so wrapped and one-line input both decode.
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        // NO_WRAP keeps the value on a single line, with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] encodeBase64(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static String encodeHex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Two digits per byte, high nibble first: byte -1 (0xFF) gives "ff". The mask drops
            // the sign bits that the shift carries in.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
