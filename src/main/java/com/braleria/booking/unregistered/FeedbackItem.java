package com.braleria.booking.unregistered;

/**
 * A document chosen for upload: its title, file name, size and path, and the labels of its
 * view and remove actions.
 */
public class FeedbackItem {

    private String fileSize;
    private String filePath;
    private String title;
    private String name;
    private String removeLabel;
    private String viewLabel;

    public String getCode() {
        return fileSize;
    }

    public String getImageUrl() {
        return filePath;
    }

    public String getLabel() {
        return filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemoveLabel(String removeLabel) {
        this.removeLabel = removeLabel;
    }

    public void setViewLabel(String viewLabel) {
        this.viewLabel = viewLabel;
    }

    public String getFileName() {
        return name;
    }

    public void setFileName(String fileName) {
        this.name = fileName;
    }

    public void setDocumentName(String documentName) {
        this.title = documentName;
    }
}
