/*
 * Checks whether a help file exists under the server's BASE_PATH property. The general check joins
 * that base path with a relative directory and the file name. The context-sensitive check is that
 * same lookup with a fixed help directory. Any failure comes back as an AppException.
 */
package com.solbevex.core.server;

import com.solbevex.core.util.StringUtils;

import java.io.File;

public class HelpAgent extends BaseAgent {
    // Checks for any kind of help file relative to the server's BASE_PATH
    public static boolean doesFileExistOnServer(String instanceTranslatedPath, String fileName)
            throws AppException {
        try {
            String servertDir = Server.getStringServerProperty("BASE_PATH");
            // Joined with no separator, so the relative path must begin with one, as
            // "/html/help/context_sensitive" does.
            String completeFile = servertDir + instanceTranslatedPath;
            completeFile = StringUtils.formatPath(completeFile);
            File aFile = new File(completeFile, fileName);
            return aFile.exists();
        } catch (Exception e) {
            // Failures of the property lookup and of the file check both end up here.
            throw new AppException(e);
        }
    }

    public static boolean doesContextSensitiveHelpFileExist(String fileName)
            throws AppException {
        try {
            return HelpAgent.doesFileExistOnServer(
                    "/html/help/context_sensitive", fileName);
        } catch (Exception e) {
            throw new AppException(e);
        }
    }
}
