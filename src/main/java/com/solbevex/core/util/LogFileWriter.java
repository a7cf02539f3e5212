package com.solbevex.core.util;

import com.solbevex.core.server.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileWriter extends Writer {

    private OutputStreamWriter logFile = null;

    private String fileName;

    private long fileLength;

    private long rotateLength;

    private boolean rotate;

    private boolean newFile;

    private boolean canWrite;

    /**
     * Creates new LogFileWriter
     * @see #LogFileWriter(String, boolean, long)
     */
    public LogFileWriter(String fileName) {
        // Without deleting the file, rotated at 1 MB (1,048,576 chars counted).
        this(fileName, false, 1024 * 1024);
    }

    /**
     * Creates new LogFileWriter
     * @see #LogFileWriter(String, boolean, long)
     */
    public LogFileWriter(String fileName, long rotateLength) {
        this(fileName, false, rotateLength);
    }

    /**
     * Creates new LogFileWriter
     * @see #LogFileWriter(String, boolean, long)
     */
    public LogFileWriter(String fileName, boolean deleteExisting) {
        // -1 turns rotation off.
        this(fileName, deleteExisting, -1);
    }

    /**
     * Creates new LogFileWriter that logs through an OutputStreamWriter.  This uses the encoding specified in
     * the Server.getStringServerProperty
     *
     * @param fileName
     *            File Name or Full Path if different to the current directory
     * @param deleteExisting
     *            If the file exists, delete it when is opened
     * @param rotateLength
     *            Max file length, if the value is exceded then the file is rotated. If value is -1
     *            then the file is not rotated
     */
    public LogFileWriter(String fileName, boolean deleteExisting, long rotateLength) {
        super();
        this.fileName = fileName;
        this.rotateLength = rotateLength;
        this.rotate = rotateLength > 0;

        File file = new File(fileName);
        this.newFile = false;
        if (file.isFile()) {
            if (deleteExisting) {
                if (file.delete()) {
                    this.newFile = true;
                }
                else {
                    System.err.println("ERROR deleting log file: " + fileName);
                }
            }
        }
        else {
            this.newFile = true;
        }
        try {

            // Starts from the current file size, since the file is opened to append, so rotation
            // counts what is already there.
            this.fileLength = file.length();

            this.logFile = new OutputStreamWriter(new FileOutputStream(fileName, true),
                    Server.getStringServerProperty("I18N_ENCODING", "UTF-8"));

            // Never true after a constructor returns; if opening fails, logFile stays null,
            // canWrite stays false and every write is ignored.
            if (this.logFile == null) {
                canWrite = false;
            }
            else {
                canWrite = true;
            }
        }
        catch (IOException ex) {
            System.err.println("ERROR creating log file: " + fileName);
            ex.printStackTrace(System.err);
        }
    }

    /* Write a subarray of characters.
     * This method is synchronized, so only one logfile.write() call
     * can happen at one time.
     *
     * @param cbuf Array of characters
     * @param off Offset from which to start writing characters
     * @param len Number of characters to write
     */
    public synchronized void write(char[] cbuf, int off, int len) throws IOException {
        if (this.logFile != null) {
            // Counts chars, not encoded bytes, so the rotate size is only approximate for
            // multi-byte encodings.
            this.fileLength += len;
            this.logFile.write(cbuf, off, len);
            if (this.rotate && this.fileLength > this.rotateLength) {
                rotateLogFile(this.logFile, this.fileName);
                // The new file is opened with the same I18N_ENCODING as the first one.
                this.logFile = new OutputStreamWriter(new FileOutputStream(this.fileName),
                        Server.getStringServerProperty("I18N_ENCODING", "UTF-8"));
                this.fileLength = 0;
            }
        }
    }

    /** if the log file did not exist (or was deleted) when the writer was created.
     * @return true if the log file is new
     */
    public boolean isNew() {
        return this.newFile;
    }

    /** if we can write to the log file
     * @return true if the writer can write to the log file
     */
    public boolean canWrite() {
        return this.canWrite;
    }

    /** Flush the stream.  This method is synchronized.
     */
    public synchronized void flush() throws IOException {
        // Throws NullPointerException if the file could not be opened.
        this.logFile.flush();
    }

    /** Close the logFile.  This method is synchronized
     */
    public synchronized void close() throws IOException {
        this.logFile.close();
    }

    /**
     * Rotate a Log File, closing the current log file and renaming it
     *
     *  @param currentLogFile
     *          the log file that need to be rotate
     *          
     *  @param fileName
     *          full path or name used by the logger
     */
    public static void rotateLogFile(OutputStreamWriter currentLogFile, String fileName) {
        try {
            currentLogFile.flush();
            currentLogFile.close();
            // Clears only the local parameter; the caller still holds the closed writer and must
            // replace it.
            currentLogFile = null;

            // Find the files extension (if it has one) and insert the date
            // before it
            // I.e. log.txt gets renamed to log_20041231_162424.txt but log gets
            // renamed to log_20041231_162424
            int index = fileName.lastIndexOf('.');
            String ext, base;
            if (index != -1) {
                ext = fileName.substring(index);
                base = fileName.substring(0, index);
            }
            else {
                ext = "";
                base = fileName;
            }

            // Base and extension are quoted so letters in the path are not read as date patterns;
            // a quote inside the path would break the pattern.
            SimpleDateFormat formatter = new SimpleDateFormat("'" + base + "'_yyyyMMdd_HHmmss'" + ext + "'");
            File archive = new File(formatter.format(new Date()));
            File logFile = new File(fileName);
            // A failed rename is only reported, and the caller still reopens fileName, so the old
            // content then goes on being added to.
            if (!logFile.renameTo(archive)) {
                System.err.println("ERROR rotating log file: " + fileName);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace(System.err);
        }
    }

}
