// Stand-in for Mobile Vision's CameraSource (play-services-vision): the camera is a device these
// machines lack. Once started it hands the detector a blank frame of the requested preview size at
// the requested rate, with no picture; the stand-in recognition engine supplies the text. Only the
// members the app calls.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

import vision.detector.Detector;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;

    private final Detector<?> detector;
    private final int width, height;
    private final float fps;
    private volatile boolean started;

    private CameraSource(Builder builder) {
        detector = builder.detector;
        width = builder.width;
        height = builder.height;
        fps = builder.fps;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (started) return this;
        started = true;
        Thread frames = new Thread(() -> {
            while (started) {
                detector.detect(new Frame(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
                try {
                    Thread.sleep((long) (1000 / fps));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "CameraSource");
        frames.setDaemon(true);
        frames.start();
        return this;
    }

    /** Stops the preview. */
    public void d() {
        started = false;
    }

    public static class Builder {
        private final Detector<?> detector;
        private int width = 640, height = 480;
        private float fps = 30f;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        /**
         * Ignored: the SDK opens the camera facing this way.
         */
        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Ignored here; the SDK sets the camera's focus mode.
         */
        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            this.fps = fps;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }
}
