/*
 * Wraps an uploaded file's path, content type and content, where the content comes from a File, a
 * byte array or a commons-fileupload FileItem, depending on which constructor was used. Each
 * constructor sets only its own source and derives the file name from the path through FileUtils.
 * getContents and getLength check the sources in the order FileItem, File, bytes and use the first
 * non-null one.
 */
package com.solbevex.core.web.util;

import com.solbevex.core.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.fileupload.FileItem;

/**
 * Holds an uploaded file and gives access to its content.
 */

public class FileUpload implements Serializable {
    protected String filePath = null;
    protected String fileName = null;
    protected String contentType = null;
    /**
     * Only the source passed to the chosen constructor is set; the other two stay null.
     */
    protected File content = null;
    protected byte[] contentByte = null;
    protected FileItem fileItem = null;

    public FileUpload(String filePath, String contentType, File content) {
        this.filePath = filePath;
        this.contentType = contentType;
        this.content = content;
        fileName = FileUtils.getFileName(filePath);
    }

    public FileUpload(String filePath, String contentType, byte[] content) {
        this.filePath = filePath;
        this.contentType = contentType;
        this.contentByte = content;
        fileName = FileUtils.getFileName(filePath);
    }

    public FileUpload(String filePath, String contentType, FileItem fileItem) {
        this.filePath = filePath;
        this.contentType = contentType;
        this.fileItem = fileItem;
        fileName = FileUtils.getFileName(filePath);
    }

    public String toString() {
        return "FileUpload: fileName = " + fileName + ", filePath = " + filePath + ", contentType = " + contentType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Opens a stream on the source, turning any IOException into an unchecked RuntimeException,
     * and returns null when no source is set; for a File, each call opens a new FileInputStream
     * that the caller must close.
     */
    public InputStream getContents() {
        if (fileItem != null) {
            try {
                return fileItem.getInputStream();
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
        }
        else if (content != null) {
            try {
                return new FileInputStream(content);
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
        }
        else if (contentByte != null) {
            return new ByteArrayInputStream(contentByte);
        }
        else {
            return null;
        }
    }

    /**
     * Reports the size from the same source getContents would use, or -1 when none is set.
     */
    public long getLength() {
        if (fileItem != null)
            return fileItem.getSize();
        else if (content != null)
            return content.length();
        else if (contentByte != null)
            return contentByte.length;
        else
            return -1;
    }
}
