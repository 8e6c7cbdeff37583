/*
 * Mutable holder for one download's byte size, file path and completion flag, filled through
 * setters; fields start at 0, null and false.
 */
package app.store;

public class DownloadItem {

    private long sizeBytes;
    private String filePath;
    private boolean completed;

    public long getSizeBytes() {
        return sizeBytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
