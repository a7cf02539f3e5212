package com.solbevex.core.logging;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;

public class RollingFileAppender extends org.apache.log4j.RollingFileAppender {

    public static final String LOG_FILE_NAME = "serverLog";
    public static final String LOG_FILE_NAME_EXTENSION = "txt";

    public RollingFileAppender(Layout layout, String fileName, boolean append) throws IOException {
        super(layout, fileName, append);
    }

    /**
     * Rollover the current file to a new file. This method was overriden for
     * unique fileNames for backup logs.
     */
    public void rollOver() {
        LogLog.debug("rolling over count=" + ((org.apache.log4j.helpers.CountingQuietWriter) qw).getCount());
        LogLog.debug("max backup index=" + maxBackupIndex);

        // Create new file name
        SimpleDateFormat formatter = new SimpleDateFormat("'" + LOG_FILE_NAME + "'_yyyyMMdd_HHmmss'."
                + LOG_FILE_NAME_EXTENSION + "'");

        // Close the file.
        closeFile();

        //Rename file...
        File target;
        File file = new File(fileName);
        String dir = file.getAbsoluteFile().getParent();

        target = new File(dir, formatter.format(new java.util.Date()));

        LogLog.debug("Renaming file " + file + " to " + target);
        // If the rename fails, setFile below reopens the same file in append mode so its
        // contents are kept.
        boolean renamed = file.renameTo(target);

        try {
            // This will also close the file. This is OK since multiple
            // close operations are safe.
            this.setFile(fileName, !renamed, bufferedIO, bufferSize);

            //Remove old files
            File logDir = new File(dir);
            // Any name containing "serverLog" counts, including the live file and any other file
            // in the directory with that text in its name.
            FilenameFilter fileFilter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return (name.indexOf(LOG_FILE_NAME) != -1) ? true : false;
                }
            };
            File[] files = logDir.listFiles(fileFilter);

            // Once more than maxBackupIndex log files exist, remove the oldest one.
            if ((maxBackupIndex > 0) && (files != null) && (files.length > maxBackupIndex)) {
                int numOfFiles = files.length;

                // Find oldest file
                long oldest = System.currentTimeMillis();
                int index = -1;
                for (int i = 0; i < numOfFiles; i++) {
                    long lastModified = files[i].lastModified();
                    if (oldest > lastModified) {
                        oldest = lastModified;
                        index = i;
                    }
                }

                // Delete the oldest file, conserve existing files
                if (index != -1) {
                    files[index].delete();
                }
            }
        } catch (IOException e) {
            LogLog.error("setFile(" + fileName + ", false) call failed.", e);
        } catch (Exception e) {
            LogLog.error("setFile(" + fileName + ", false) call failed. Dir name " + dir, e);
        }
    }
}
