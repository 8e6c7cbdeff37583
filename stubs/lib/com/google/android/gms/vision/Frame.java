// Stand-in for Mobile Vision's Frame (play-services-vision): a camera/OCR device, not served in a
// form the app's vision code can use. Holds an image (bitmap or buffer) and its metadata; only the
// members the app calls.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {
    private final Metadata metadata = new Metadata();
    private Bitmap bitmap;
    private ByteBuffer buffer;

    /** A frame holding a bitmap, upright. */
    Frame(Bitmap bitmap) {
        this.bitmap = bitmap;
        metadata.width = bitmap.getWidth();
        metadata.height = bitmap.getHeight();
    }

    public Metadata getInfo() {
        return metadata;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    /** Size, format and rotation (quarter turns, 0..3) of a frame. */
    public static class Metadata {
        private int width;
        private int height;
        private int format = -1;
        private int rotation;

        public Metadata() {
        }

        public Metadata(Metadata other) {
            width = other.width;
            height = other.height;
            format = other.format;
            rotation = other.rotation;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFormat() {
            return format;
        }

        public int getRotation() {
            return rotation;
        }

        /** Describes the frame as upright: an odd number of quarter turns swaps width and height. */
        public void normalize() {
            if (rotation % 2 != 0) {
                int w = width;
                width = height;
                height = w;
            }
            rotation = 0;
        }
    }
}
