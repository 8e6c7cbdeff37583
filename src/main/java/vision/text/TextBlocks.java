package vision.text;

import android.util.SparseArray;

import com.google.android.gms.vision.text.internal.client.LineBoxParcel;

/**
 * A block of text lines detected by a {@link TextRecognizer}.
 * The recognizer groups the detected lines by the block
 * they have been assigned to.
 */
public class TextBlocks {

    private LineBoxParcel[] lines;

    /**
     * Returns the lines of the block joined by line breaks.
     *
     * @return the TextBlock as a String.
     */
    public String getText() {

        // An empty block yields an empty string instead of failing on lines[0].
        if (lines.length == 0)
            return "";

        // Seeding with the first line and prefixing each later one with a break gives exactly one
        // separator between lines. For three lines "a", "b", "c" the result is "a\nb\nc", with no
        // trailing break.
        StringBuilder builder = new StringBuilder(lines[0].o);

        for (int i = 1; i < lines.length; i++){
            builder.append("\n");
            builder.append(lines[i].o);
        }

        return builder.toString();

    }

    /**
     * Constructor for the TextBlock instances.<br>
     * <i>Only the recognizer in this package creates them.</i>
     *
     * @param lines the array of lines.
     */
    TextBlocks(SparseArray<LineBoxParcel> lines) {
        // copy it from SparseArray to array
        this.lines = new LineBoxParcel[lines.size()];
        // Copies values in the SparseArray's key order, which is ascending, so line order follows
        // the keys set by groupByBlock.
        for (int i = 0; i < this.lines.length; i++)
            this.lines[i] = lines.valueAt(i);
    }

}
