/*
 * Holds a file's name, length in bytes and path; the File constructor reads all three from the
 * file.
 */
package com.garsalia.ydw.bean;

import java.io.File;
import java.io.Serializable;

/**
 * A picture picked for upload: its name, size in bytes and path.
 */
public class FaxFileItem implements Serializable {
    private String fileName;
    private int fileSize;
    private String filePath;
    private boolean selected;

    public FaxFileItem(String fileName, int fileSize, String filePath) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
    }

    public FaxFileItem(File file) {
        // The long length is narrowed to int, so lengths above 2,147,483,647 bytes do not fit.
        this(file.getName(), (int) file.length(), file.getAbsolutePath());
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSelected() {
        return selected;
    }
}
