package app.io.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** Writes the bytes to the file, replacing what it held. */
    public static void writeToFile(byte[] bytes, File file) throws IOException {
        // Creates the file, or truncates an existing one to empty first. A missing parent
        // directory throws FileNotFoundException.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            // Closed even when the write fails, so the handle is not left open.
            out.close();
        }
    }
}
