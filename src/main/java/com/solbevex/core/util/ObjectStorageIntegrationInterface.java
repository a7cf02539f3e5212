/*
 * Contract for object storage back ends that read, write, copy, rename, delete and test files by
 * string path, plus the directory names used to build those paths with / as the delimiter.
 */
package com.solbevex.core.util;

import com.solbevex.core.server.AppException;

import java.io.InputStream;

public interface ObjectStorageIntegrationInterface {

    public static final String DELIMITER = "/";
    public static final String ATTACHMENTS_DIR = "attachments";
    public static final String REPORTS_DIR = "reports";
    public static final String LOG_DIR = "logs";

    /**
     * Equals LOG_DIR, DELIMITER and REPORTS_DIR joined.
     */
    public static final String REPORTS_LOG_DIR = "logs/reports";
    public static final String TRANSFERS_DIR = "transfers";

    public   InputStream readFile(String filePath) throws AppException;
    public   boolean copyFile(String sourceFilePath,String  destFilePath)throws AppException;
    public   boolean renameFile(String sourceFilePath, String newFileName)throws AppException;
    public   void copyFiles(String sourceDirectory, String localDirectory)throws AppException;
    public   boolean writeFile(InputStream inputStream, String filePath)throws AppException;
    
    /**
     * Overload that also passes the content type and length along with the stream.
     */
    public   boolean writeFile(InputStream inputStream, String filePath, String contentType, long contentLength)throws AppException;
    public   boolean deleteFile(String filePath)throws AppException;
    public   boolean isFileExists(String filePath)throws AppException;
}
