/*
 * Reads printed text through the back camera: a text recognizer is attached to a camera source
 * that previews into a SurfaceView, and any frame that contains text blocks has them joined, one
 * per line, into a TextView on the UI thread. The camera starts when the preview surface is
 * created if CAMERA permission is already held; otherwise permission is requested with code 101
 * and the camera starts from the result callback. cameraStarted gates the get-data tap, which
 * shows the recognized text in a dialog once and then clears the flag. If the recognizer is not
 * operational, no camera source or surface callback is set up.
 */
package com.braleria.booking.unregistered;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.http.state.ClickTracker;

import com.google.android.gms.vision.CameraSource;
import vision.detector.Detector;
import vision.text.TextBlocks;
import vision.text.TextRecognizer;

import com.braleria.properties.booking.R;

import java.io.IOException;

public class CardScannerActivity extends AppCompatActivity {

    SurfaceView surfaceView;
    TextView textView;
    CameraSource cameraSource;
    /**
     * Set after each successful camera start and cleared by the get-data tap, so that tap opens at
     * most one dialog per start.
     */
    boolean cameraStarted = false;

    private void setupDetector() {
        TextRecognizer detector = new TextRecognizer.Builder(getApplicationContext()).build();
        // While the recognizer's dependencies are unavailable, only a warning is logged and the
        // screen stays without a preview.
        if (!detector.isOperational()) {
            Log.w("MainActivity", "Detector dependencies not loaded yet");
        } else {
            // Requests a 1280x1024 preview at 2 frames per second with autofocus; these values are
            // requests passed to the camera source builder.
            cameraSource = new CameraSource.Builder(getApplicationContext(), detector)
                    .setFacing(CameraSource.CAMERA_FACING_BACK)
                    .setRequestedPreviewSize(1280, 1024)
                    .setAutoFocusEnabled(true)
                    .setRequestedFps(2.0f)
                    .build();

            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    try {
                        // The camera can only be opened once permission is held, so without it the
                        // start is deferred to onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            cameraSource.start(surfaceView.getHolder());
                            // cameraStarted is set on this path and also after a start from the
                            // permission callback, so the get-data tap works in both cases.
                            cameraStarted = true;
                        } else
                            ActivityCompat.requestPermissions(CardScannerActivity.this, new
                                    String[]{Manifest.permission.CAMERA}, 101);
                    } catch (IOException e) {
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    cameraSource.d();
                }
            });

            detector.setProcessor(new Detector.Processor<TextBlocks>() {
                @Override
                public void onDetected(Detector.Detections<TextBlocks> detections) {
                    final SparseArray<TextBlocks> items = detections.getDetectedItems();
                    // Frames with no text are skipped, so the last recognized text stays on screen
                    // until new text is found.
                    if (items.size() != 0) {
                        // textView.post moves the view update onto the UI thread, which owns the
                        // view.
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < items.size(); i++) {
                                    TextBlocks item = items.valueAt(i);
                                    // Each block is followed by a newline; for example, blocks
                                    // "ABC" and "123" produce "ABC\n123\n".
                                    stringBuilder.append(item.getText());
                                    stringBuilder.append("\n");
                                }
                                textView.setText(stringBuilder.toString());
                            }
                        });
                    }
                }
            });
        }
    }

    public void setupButtonListener() {
        // This local textView is the get-data button; the recognized text is read from the field
        // of the same name through CardScannerActivity.this.
        final TextView textView = (TextView) findViewById(R.id.text_view_getdata);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    if (cameraStarted) {
                        cameraStarted = false;
                        TouchIdDialogs.showDismissDialog(CardScannerActivity.this, CardScannerActivity.this.textView.getText().toString(), false);
                    }
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camerascanner);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        textView = (TextView) findViewById(R.id.text_view);
        Button cameraButton = (Button) findViewById(R.id.cameraButton);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        TextView imagetxt = (TextView) findViewById(R.id.imageText);
        // Must follow the findViewById calls, because setupDetector registers a callback on
        // surfaceView and the detector posts updates to textView.
        setupDetector();
        setupButtonListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Starts the camera only if the first requested permission was granted; a denial
                // leaves the preview off and cameraStarted false.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Rechecks the permission before starting and returns without starting the
                        // camera if it is not held.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        cameraSource.start(surfaceView.getHolder());
                        cameraStarted = true;
                    } catch (IOException e) {
                    }
                }
                break;
            default:
                // Any other request code is logged and passed on to the superclass.
                Log.d("MainActivity", "Got unexpected permission result: " + requestCode);
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
