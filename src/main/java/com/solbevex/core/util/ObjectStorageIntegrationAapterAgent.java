/*
 * Lazily builds one shared object storage adapter and keeps it in static fields. The class name
 * comes from a server property, except in the cloud with S3 enabled, where the S3 document class
 * is used instead. getAdapter runs init on first use, and isObjectStorageIntegration reports
 * whether an adapter was made. Log file paths are also mapped to adapter keys under logs/.
 */
package com.solbevex.core.util;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.dms.filesys.DMSFileSystemDocumentOfAWSS3;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ObjectStorageIntegrationAapterAgent {

    /*
     * The agent that initializes the adapter.
     */
    private static final String SERVER_PARAM_OBJECT_STORAGE_CLASS = "OBJECT_STORAGE_ADAPTER_CLASS";

    private static ObjectStorageIntegrationInterface adapter = null;

    private static boolean isInitialized = false;

    private ObjectStorageIntegrationAapterAgent() {}

    /**
     * Shares the class lock with init, so concurrent first calls create the adapter once; returns
     * null when no class is configured.
     */
    public static final synchronized ObjectStorageIntegrationInterface getAdapter() throws AppException {
        if (!isInitialized) {
            init();
        }
        return adapter;
    }

    public static final boolean isObjectStorageIntegration() throws AppException {
        return (getAdapter() != null);
    }

    /**
     * The flag is set only after success, so a failed load throws AppException and a later call
     * tries again; a null class name still marks it done, leaving the adapter null for good.
     */
    private static final synchronized void init() throws AppException {
        if (isInitialized)
            return;

        try {
            String objectClass = Server.getStringServerProperty(SERVER_PARAM_OBJECT_STORAGE_CLASS);
            if(Server.isCloud() && DMSFileSystemDocumentOfAWSS3.IS_AWS_S3) {
            	objectClass =DMSFileSystemDocumentOfAWSS3.class.getName();
            }
            if (objectClass != null) {
                adapter = (ObjectStorageIntegrationInterface) Class.forName(objectClass).newInstance();
            }
        } catch (Exception e) {
            throw new AppException(e);
        }

        isInitialized = true;
    }

    public static String getRelativePathForLogs(String filePath) {

        if (filePath == null || filePath.trim().length() == 0)
            return filePath;

        String relativePath = null;

        String[] logDirectires = new String[3];
        logDirectires[0] = Server.getStringServerProperty("PACKAGE_LOG_DIR");
        logDirectires[1] = Server.getStringServerProperty("DISTRIBUTION_LOG_DIR");
        logDirectires[2] = Server.getStringServerProperty("REPORT_LOG_DIR");

        for (int i = 0; i < logDirectires.length; i++) {
            // The first matching directory wins, checked in order: package, distribution, then
            // report.
            if (filePath.startsWith(logDirectires[i])) {

                Path pathFile = Paths.get(filePath);
                Path pathBase = Paths.get(logDirectires[i]);
                relativePath = pathBase.relativize(pathFile).toString();

                break;
            }
        }

        if (relativePath == null)
            relativePath = filePath.replace(ServerConfigAgent.getSolbevexHomeDirectory(), "");

        String logsBasePathDefaultOnAdapter = "logs/";
        if (!relativePath.startsWith(logsBasePathDefaultOnAdapter)) {
            relativePath = logsBasePathDefaultOnAdapter + relativePath;
        }

        // File.separator becomes / so keys take the same form on every platform.
        return relativePath.replace(File.separator, "/");

    }
}
