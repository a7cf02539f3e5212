package com.solbevex.dms.filesys;

import com.hp.ppm.aws.s3.ConfigurationFileTools;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.ObjectStorageIntegrationInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DMSFileSystemDocumentOfAWSS3 implements ObjectStorageIntegrationInterface {
    
    public final static String ATTACHMENTS_DIR = "attachments";
    public final static String REPORTS_DIR = "reports";
    public final static String REPORTS_LOG_DIR = "logs/reports";
    
    private static final String EMPTY = "";
    private static final Logger logger = LogManager.getLogger(DMSFileSystemDocumentOfAWSS3.class);
    // is the data store into AWS S3
    public static boolean IS_AWS_S3 = false;
    public static String ATTACHMENTS_REPORTS_AWS_S3_BUCKET = null;
    static {
        ATTACHMENTS_REPORTS_AWS_S3_BUCKET = ServerConfigAgent.getServerProperty("ATTACHMENTS_REPORTS_AWS_S3_BUCKET");
        // A missing or empty property leaves IS_AWS_S3 false, and deleteFile then returns false
        // without calling ConfigurationFileTools.
        if (ATTACHMENTS_REPORTS_AWS_S3_BUCKET != null && !EMPTY.equals(ATTACHMENTS_REPORTS_AWS_S3_BUCKET)) {
            IS_AWS_S3 = true;
            logger.log(LogLevel.DEBUG, "attachments and reports bucket:" + ATTACHMENTS_REPORTS_AWS_S3_BUCKET);
        }
    }
    
    public DMSFileSystemDocumentOfAWSS3(){
    }

    @Override
    public boolean deleteFile(String filename) throws AppException {
        // When storage is off, callers get false, meaning nothing was deleted, rather than an
        // exception.
        if(!IS_AWS_S3){
            return false;
        }
        try {
            return ConfigurationFileTools.deleteFile(s3KeyHelper(filename));
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    @Override
    public InputStream readFile(String filePath) throws AppException {
        try {
            return ConfigurationFileTools.readFile(s3KeyHelper(filePath));
        } catch (IOException e) {
            throw new AppException(e);
        }
    }
    
    @Override
    public void copyFiles(String sourceDirectory, String localDirectory) throws AppException {
        try {
            ConfigurationFileTools.copyFiles(s3KeyHelper(sourceDirectory),localDirectory);
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    @Override
    public boolean writeFile(InputStream inputStream, String destFilename) throws AppException {
        try {
           // Passes a null MIME type and a zero length, so those details are left to
           // ConfigurationFileTools.
           return ConfigurationFileTools.writeFile(inputStream,s3KeyHelper(destFilename),null,0);
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    @Override
    public boolean writeFile(InputStream inputStream, String filePath, String mimeType, long contentLength) throws AppException {
        try {
            return ConfigurationFileTools.writeFile(inputStream,s3KeyHelper(filePath),mimeType,contentLength);
         } catch (IOException e) {
             throw new AppException(e);
         }
    }
    
    public boolean copyFile(String sourceFileName, String destFileName) throws AppException {
        try {
            if(!isFileExists(sourceFileName)){
                return true;
            }
            return ConfigurationFileTools.copyFile(s3KeyHelper(sourceFileName), s3KeyHelper(destFileName));
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    @Override
    public boolean renameFile(String oldFilename, String newFilename) throws AppException {
        try {
            if(!isFileExists(oldFilename))
                return false;
            // The new name is treated as a bare file name in the old file's folder. For example,
            // "attachments/12/a.txt" renamed to "b.txt" becomes "attachments/12/b.txt". With no
            // "/" in the old name, lastIndexOf gives -1, the prefix is empty and the key is just
            // "b.txt".
            if (ConfigurationFileTools.copyFile(s3KeyHelper(oldFilename), s3KeyHelper(oldFilename.substring(0, oldFilename.lastIndexOf("/") + 1) + newFilename))) {
                // The result of deleteFile is not checked, so the rename reports true as soon as
                // the copy succeeds.
                deleteFile(oldFilename);
            } else {
                return false;
            }
            return true;
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    @Override
    public boolean isFileExists(String filePath) throws AppException {
        try {
            return ConfigurationFileTools.checkBucketOrKeyExists(ATTACHMENTS_REPORTS_AWS_S3_BUCKET, s3KeyHelper(filePath));
        } catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    private String s3KeyHelper(String key) {
        if (key == null) {
            return null;
        }
        key = key.replace(File.separator, "/");    
        return "s3://" + ATTACHMENTS_REPORTS_AWS_S3_BUCKET + (key.startsWith("/")?key:"/" + key);
    }

}
