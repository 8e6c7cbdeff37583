package vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.SparseArray;

import vision.detector.Detector;
import com.google.android.gms.vision.Frame;

import com.google.android.gms.vision.internal.client.FrameMetadataParcel;
import com.google.android.gms.vision.text.internal.client.LineBoxParcel;
import com.google.android.gms.vision.text.internal.client.RecognitionOptions;
import com.google.android.gms.vision.text.internal.client.TextRecognizerOptions;
import com.google.android.gms.vision.text.internal.client.g;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * A text detector, which is used in conjunction with the
 * Google Mobile Vision APIs to allow text recognition.
 *
 * <p>Applications send a frame holding a bitmap or an image buffer
 * and get back a sparse array of {@link TextBlocks}.
 *
 */
public final class TextRecognizer extends Detector<TextBlocks> {

    private final g engine;

    /**
     * Constructor of the text recognizer, available only through the builder class.
     *
     * @param engine The engine, which is responsible for all real work that is not common.
     */
    private TextRecognizer(g engine) {
        this.engine = engine;
    }

    /**
     * Converts YUV-formatted byte buffers to bitmaps.  Used by
     * {@link #detectText(Frame, RecognitionOptions)} if the {@link Frame} wraps
     * a byte buffer instead of a bitmap.
     *
     * @param data    The byte buffer.
     * @param format  The image format of the data.
     * @param width   The encoded width of the image.
     * @param height  The encoded height of the image.
     * @return The decoded bitmap.
     */
    private Bitmap convertToBitmap(ByteBuffer data, int format, int width, int height) {
        // Get the byte array
        byte[] bytes;
        // The backing array is reused only when it starts at offset zero; with a nonzero offset,
        // array() would include bytes before the data.
        if (data.hasArray() && data.arrayOffset() == 0) {
            bytes = data.array();
        } else {
            // No usable backing array, so copy the contents
            bytes = new byte[data.capacity()];
            // Reads from the buffer's current position, and advances it; a buffer already partly
            // read yields fewer bytes than capacity.
            data.get(bytes);
        }

        // Convert the byte array to the desired format
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        YuvImage yuvImage = new YuvImage(bytes, format, width, height, null);
        // Quality 100 keeps the JPEG round trip as close to the YUV data as the format allows, at
        // the cost of a larger array.
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, byteArrayOutputStream);

        byte[] jpegArray = byteArrayOutputStream.toByteArray();

        // Return the decoded result
        return BitmapFactory.decodeByteArray(jpegArray, 0, jpegArray.length);
    }

    /**
     * Rotates the region of interest by mapping its edges according to
     * the rotation of the frame.
     */
    private Rect rotateRect(Rect original, int frameWidth, int frameHeight,
                            FrameMetadataParcel frameMetadata) {
        // Get the rotation of the frame
        int rotation = frameMetadata.o;
        // For rotation 0 or any other value the original rectangle is returned unchanged, as the
        // same object.
        Rect rotatedRegionOfInterest = original;

        // Based on the rotation, map the ROI edges into the rotated frame.
        switch (rotation) {
            // A quarter turn: y edges become x edges measured from frameHeight. For a 100x50
            // frame, ROI (10,5,30,15) becomes (35,10,45,30).
            case 1:
                rotatedRegionOfInterest = new Rect(
                        frameHeight - original.bottom,
                        original.left,
                        frameHeight - original.top,
                        original.right);
                break;
            // A half turn mirrors both axes. For a 100x50 frame, ROI (10,5,30,15) becomes
            // (70,35,90,45).
            case 2:
                rotatedRegionOfInterest = new Rect(
                        frameWidth - original.right,
                        frameHeight - original.bottom,
                        frameWidth - original.left,
                        frameHeight - original.top);
                break;
            // Three quarter turns: x edges become y edges measured from frameWidth. For a 100x50
            // frame, ROI (10,5,30,15) becomes (5,70,15,90).
            case 3:
                rotatedRegionOfInterest = new Rect(
                        original.top,
                        frameWidth - original.right,
                        original.bottom,
                        frameWidth - original.left);
                break;
        }

        return rotatedRegionOfInterest;
    }

    /**
     * The detectors return a set of lines, when what we need is a set of blocks.  This function
     * groups the lines based on what block they have been assigned to.
     *
     * @param lines - The lines discovered by the detection.
     * @return An array of {@link TextBlocks}.
     */
    private SparseArray<TextBlocks> groupByBlock(LineBoxParcel[] lines) {

        SparseArray<SparseArray<LineBoxParcel>> blockMap = new SparseArray<>();
        for (LineBoxParcel line : lines) {
            // Lines are bucketed by their t value; buckets are created on first sight.
            SparseArray<LineBoxParcel> block = blockMap.get(line.t);
            if (block == null) {
                block = new SparseArray<>();
                blockMap.append(line.t, block);
            }
            // Within a bucket, lines are keyed by u; SparseArray.append keeps keys sorted even out
            // of order, and a repeated u replaces the earlier line.
            block.append(line.u, line);
        }

        // Create a sparse array of blocks to return to the consumer.
        SparseArray<TextBlocks> blocks = new SparseArray<>(blockMap.size());
        // The outer map is already sorted by key, so append here stays in order and the result is
        // keyed the same as blockMap.
        for (int i = 0; i < blockMap.size(); i++) {
            blocks.append(blockMap.keyAt(i), new TextBlocks(blockMap.valueAt(i)));
        }

        return blocks;
    }

    /**
     * Returns the degrees for the image rotation.
     */
    private int rotationDegrees(int rotation) {
        switch (rotation) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                // Only the four quarter-turn codes 0 to 3 are accepted; any other code aborts the
                // rotation.
                throw new IllegalArgumentException("Unsupported rotation degree.");
        }
    }

    /**
     * Rotates the bitmap so that we pass the detector an upright image.
     */
    private Bitmap rotateBitmap(Bitmap original, FrameMetadataParcel frameMetadata) {
        Bitmap rotatedBitmap = original;
        int frameWidth = original.getWidth();
        int frameHeight = original.getHeight();
        // Rotation 0 skips creating a new bitmap and returns the original.
        if (frameMetadata.o != 0) {

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees(frameMetadata.o));
            rotatedBitmap = Bitmap.createBitmap(original, 0, 0, frameWidth, frameHeight, matrix, false);
        }

        // Swap the width and height in the metadata if we applied a 90 or 270 degree rotation.
        if (frameMetadata.o == 1 || frameMetadata.o == 3) {
            // Mutates the shared metadata so later steps see the upright size: a 640x480 frame
            // turned by 90 degrees is recorded as 480x640.
            frameMetadata.k = frameHeight;
            frameMetadata.l = frameWidth;
        }

        return rotatedBitmap;
    }

    @Override
    public SparseArray<TextBlocks> detectInFrame(Frame frame) {
        // A fresh empty Rect means no region of interest, so the ROI rotation in detectText is
        // skipped.
        return detectText(frame, new RecognitionOptions(1, new Rect()));
    }

    @Override
    public boolean isOperational() {
        return engine.a();
    }

    /**
     * Detects all of the text that the current detector is set up to recognize in
     * a given {@link Frame}.
     *
     * @param frame the frame of image data to be processed.
     * @return the detected text in the frame.
     */
    public SparseArray<TextBlocks> detectText(Frame frame, RecognitionOptions options) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }

        FrameMetadataParcel frameMetadata = FrameMetadataParcel.t(frame);
        Bitmap bitmap;
        if (frame.getBitmap() != null) {
            bitmap = frame.getBitmap();
        } else {
            // The frame holds an image buffer, so decode it to a bitmap
            // using the dimensions from the frame metadata.
            Frame.Metadata imageInfo = frame.getInfo();
            // Buffer frames are decoded with the metadata's dimensions, before rotateBitmap may
            // swap them.
            bitmap = convertToBitmap(
                    frame.getBuffer(), imageInfo.getFormat(),
                    frameMetadata.k, frameMetadata.l);
        }

        // If we need to rotate the bitmap, we should try and rotate the region of interest.
        bitmap = rotateBitmap(bitmap, frameMetadata);
        // The ROI is mapped with the unrotated frame size from the frame info, not the swapped
        // metadata. The options Rect is changed in place, so reusing options rotates the region
        // again.
        if (!options.k.isEmpty()) {

            // Rotate the region of interest
            Rect region = rotateRect(
                    options.k,
                    frame.getInfo().getWidth(),
                    frame.getInfo().getHeight(),
                    frameMetadata);
            // Writes into the caller's Rect rather than replacing it.
            options.k.set(region);
        }

        // The bitmap is upright now, so hand it to the detection engine.
        frameMetadata.o = 0;
        // Rotation is cleared because the bitmap was already turned, so the engine must not rotate
        // it again.
        return groupByBlock(engine.d(bitmap, frameMetadata, options));
    }

    /**
     * <p>
     * Builder used to construct instances of {@link TextRecognizer}
     * with default recognizer options.
     * </p>
     *
     * <pre>
     * TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
     * </pre>
     */
    public static class Builder {

        // Reference to save later
        private Context context;

        // Recognizer options with their default values
        private TextRecognizerOptions options;

        /**
         * Builder constructor to initialize the builder.
         *
         * @param context Needed to do the work.
         */
        public Builder(Context context) {
            this.context = context;
            this.options = new TextRecognizerOptions();
        }

        /**
         * Creates a recognition engine for the context and options.
         *
         * @return A new instance of the TextRecognizer backed by that engine.
         */
        public TextRecognizer build() {
            // Each build creates a new engine; the builder's context and options are shared by
            // every recognizer it builds.
            g engine = new g(context, options);
            return new TextRecognizer(engine);
        }
    }
}
