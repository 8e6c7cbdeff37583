package vision.detector;

import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

/**
 * Abstract base for detectors, which are responsible for detecting
 * items in a frame of image data, given either as a
 * {@link android.graphics.Bitmap} or as an image buffer.
 *
 * <pre>
 * boolean operational = detector.isOperational();
 *
 * if (!operational)
 *   throw new RuntimeException();
 *
 * SparseArray<TextBlocks> results = detector.detectInFrame(frame);
 *
 * </pre>
 */
public abstract class Detector<T> {
    private Object lock = new Object();
    private Processor<T> processor;

    /**
     * Processes the given frame and returns the detected items.
     *
     * @param frame the frame of image data to be processed.
     *
     * @return the items detected in the input frame.
     */
    public abstract SparseArray<T> detectInFrame(Frame frame);

    /**
     * Detection classes implement this with their own
     * operational check. Detection will not work while
     * the detector is not operational.
     *
     * @return true if the detection libraries are ready.
     * */
    public abstract boolean isOperational();

    /**
     * Sets the processor to use for this detector, which
     * will be notified whenever new detections are available
     * from calls to {@link #detect(Frame)}.
     *
     * @param processor the processor to set for this detector
     */
    public void setProcessor(Processor<T> processor) {
        // The field is read inside the lock in detect but written here without it.
        this.processor = processor;
    }

    /**
     * Container result of detection, containing the set of items detected
     * from a single frame.
     * <p/>
     *
     * <br><br><i>The class of detected items will depend on the specific
     * detection class used, e.g. various subclasses of {@link Detector}.</i>
     */
    public static class Detections<T> {
        private SparseArray<T> detectedItems;

        /**
         * Constructor for deriving classes
         */
        public Detections(SparseArray<T> detectedItems, Frame.Metadata imageSize, boolean operational) {
            // Only the items are kept; the image info and operational flag passed in are not
            // stored.
            this.detectedItems = detectedItems;
        }

        /**
         * Returns the detected items as a SparseArray, keyed by the
         * ids of the detected items.
         *
         * @return the collection of detected items.
         */
        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }

    }

    /**
     * Interface definition for a callback to be invoked when a {@link Detections}
     * event occurs.
     */
    public interface Processor<T> {
        /**
         * Notifies the callback method that a {@link Detections}
         * event has occurred.
         *
         * @param detections the result of detection provided by the Detector.
         */
        void onDetected(Detections<T> detections);
    }

    /**
     * Runs detection on the given {@link Frame} while holding the detector's lock
     * and passes the resulting {@link Detections} to the processor.
     *
     * @param frame The frame of image data to be processed.
     * @throws IllegalStateException if no processor has been set
     */
    public void detect(Frame frame) {
        // One lock serializes every call to detect, so a processor's onDetected never runs on two
        // threads at once and the engine sees one frame at a time. Anything slow in onDetected
        // holds the lock and blocks the next frame.
        synchronized (lock) {
            // Checked before any detection work, so a missing processor fails fast without
            // decoding or running the engine on the frame.
            if(processor == null)
                throw new IllegalStateException(
                        "Detector processor must first be set with setProcessor " +
                                "in order to receive detection results.");

            // The frame info is copied before normalizing, so the caller's frame keeps its own
            // metadata unchanged.
            Frame.Metadata info = new Frame.Metadata(frame.getInfo());
            info.normalize();

            SparseArray<T> detections = detectInFrame(frame);
            // Read after detectInFrame returns, so the flag reflects the engine state at the end
            // of this frame.
            boolean operational = isOperational();

            // build the results
            Detections<T> results = new Detections<T>(detections, info, operational);

            // Called while still holding the lock; a processor that calls detect on this detector
            // from another thread will wait here.
            processor.onDetected(results);
        } // synchronize
    }
}
