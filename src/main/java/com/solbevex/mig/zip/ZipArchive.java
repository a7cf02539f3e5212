package com.solbevex.mig.zip;

import com.solbevex.core.server.AppException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Wraps a ZIP file that is opened either for writing through a ZipOutputStream or for reading
 * through a ZipFile, never both; the factory methods pick the mode and the constructor only
 * records the name.
 */
public class ZipArchive
{

    /**
     * Creates a new ZipArchive file.  Throws AppException if the file already exists
     *
     * @param zipFilename the ZIP file to create
     */

    public static ZipArchive newArchive(String zipFilename) throws AppException
    {
        return newArchive(zipFilename, true);
    }

    /**
     * Creates a new ZipArchive file.  Throws AppException if the file already exists
     *
     * @param zipFilename - the ZIP file to create
     * @param compress - should the files added to this ZIP file be compressed
     */

    public static ZipArchive newArchive(String zipFilename, boolean compress) throws AppException
    {
        // The existence check and the later open are separate steps, so a file created in between
        // is overwritten by the FileOutputStream.
        if (new File(zipFilename).exists())
        {
            throw new AppException("Knta_Messages", "ZIP_FILE_EXISTS", new String[] {zipFilename});
        }

        // The object is returned only after the stream opens, so a caller never holds an archive
        // whose open failed.
        ZipArchive newZip = new ZipArchive(zipFilename);
        newZip.openForOutput(compress);
        return newZip;
    }

    /**
     * Opens an existing ZipArchive for reading
     *
     * @param zipFilename the ZIP file to open
     */

    public static ZipArchive openArchive(String zipFilename) throws AppException
    {
        // A missing file is reported through AppException here rather than as the IOException
        // ZipFile would raise.
        if (!new File(zipFilename).exists())
        {
            throw new AppException("KNTA_Messages", "ZIP_FILE_NOT_FOUND", new String[] {zipFilename});
        }

        ZipArchive newZip = new ZipArchive(zipFilename);
        newZip.openForInput();
        return newZip;
    }

    /**
     * Returns the ZIP filename
     */

    public String getFilename()
    {
        return zipFilename;
    }

    /**
     * Returns true if this archive holds an open output stream or ZIP file
     */

    public boolean isOpen()
    {
        return (zipStream != null) || (zipFile != null);
    }

    /**
     * Returns true if the ZipFile object has been opened for writing
     */

    public boolean isWritable()
    {
        return writable;
    }


    /**
     * Closes the underlying ZIP stream or ZIP file
     */

    public void close() throws AppException
    {
        // Only one of the two handles is set by the factories, so each is checked separately; an
        // exception from the first close skips the second.
        if (zipStream != null)
        {
            try
            {
                zipStream.close();
                zipStream = null;
            }
            catch (IOException io)
            {
                throw new AppException(io);
            }
        }

        if (zipFile != null)
        {
            try
            {
                zipFile.close();
                zipFile = null;
            }
            catch (IOException io)
            {
                throw new AppException(io);
            }
        }
    }

    /**
     * Adds a file to this ZIP archive
     *
     * @param filename - the file to add to this zip file
     * @param zipEntryName - the zip entry name to save the file as.
     */
    public void addFile(String filename, String zipEntryName) throws AppException
    {
        addFile(filename, zipEntryName, null);
    }

    /**
     * Adds a file to this ZIP archive
     *
     * @param filename - the file to add to this zip file
     * @param zipEntryName - the zip entry name to save the file as.
     * @param comment - an optional comment for the zip entry
     */
    public void addFile(String filename, String zipEntryName, String comment) throws AppException
    {
        // Entries may only be added to an archive created by newArchive; one from openArchive has
        // no output stream.
        if ((zipStream == null) || !writable)
        {
            throw new RuntimeException("Cannot add file " + filename + " because ZIP archive is not open or not writable.");
        }

        FileInputStream sourceStream = null;

        try
        {
            File sourceFile = new File(filename);

            ZipEntry zipEntry = new ZipEntry(zipEntryName);
            // The entry carries the source file's modification time; lastModified returns 0 for a
            // missing file, and the FileInputStream below then fails.
            zipEntry.setTime(sourceFile.lastModified());
            if (comment != null)
            {
                zipEntry.setComment(comment);
            }

            // The entry header is written before the source is opened, so a missing source leaves
            // a started entry in the stream.
            zipStream.putNextEntry(zipEntry);

            sourceStream = new FileInputStream(sourceFile);

            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 only at end of file, so a zero-byte read keeps the loop going and
            // writes nothing.
            while ((bytesRead = sourceStream.read(buffer)) >= 0)
            {
                zipStream.write(buffer, 0, bytesRead);
            }

            zipStream.closeEntry();

            // On success the source is closed here; the catch block handles closing when a read or
            // write fails.
            sourceStream.close();
        }
        catch (IOException io)
        {
            try
            {
                if (sourceStream != null)
                    sourceStream.close();
            }
            catch (Exception ignore)
            {}

            throw new AppException(io);
        }
    }

    /**
     * Returns true if a ZipEntry exists within the ZipFile.  Only works if the archive is opened for reading
     *
     * @param zipEntryName - the ZIP entry to check for
     */

    public boolean containsZipEntry(String zipEntryName)
    {
        if (zipFile == null)
        {
            throw new RuntimeException("Cannot check for entry " + zipEntryName + " because ZIP archive is not open.");
        }

        // Names are matched exactly as stored, including any directory prefix.
        ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
        return (zipEntry != null);
    }


    /**
     * Extracts an entry in a zip file to a file
     *
     * @param zipEntryName - the ZIP entry to extract
     * @param filename - the file to write the entry to
     */

    public void extractZipEntry(String zipEntryName, String filename) throws AppException
    {
        // Extraction requires an archive opened by openArchive; a writable archive has no ZipFile.
        if ((zipFile == null) || (writable))
        {
            throw new RuntimeException("Cannot extract file " + filename + " because ZIP archive is not open or writable.");
        }


        FileOutputStream fout = null;
        InputStream sourceStream = null;

        try
        {
            // The output file is created before the entry lookup, so a missing entry still leaves
            // an empty file behind and the stream is not closed on that path.
            fout = new FileOutputStream(filename);

            ZipEntry zipEntry = zipFile.getEntry(zipEntryName);

            if (zipEntry == null)
            {
                throw new RuntimeException("Cannot extract ZipEntry  " + zipEntryName +
                        " because the entry was not found in this ZIP archive.");
            }

            sourceStream = zipFile.getInputStream(zipEntry);

            byte[] buffer = new byte[1024];
            int bytesRead;
            // The copy is bounded by the recorded size; getSize returns -1 when unknown, giving
            // zero iterations and an empty file, and sizes past Integer.MAX_VALUE wrap when cast.
            int bytesRemaining = (int) zipEntry.getSize();

            while (bytesRemaining > 0)
            {
                // Each read asks for at most 1024 bytes and no more than remain, e.g. 2500 bytes
                // take reads of 1024, 1024 and 452.
                bytesRead = sourceStream.read(buffer, 0, Math.min(1024, bytesRemaining));
                if (bytesRead != -1)
                {
                    fout.write(buffer, 0, bytesRead);
                    bytesRemaining -= bytesRead;
                }
                else
                {
                    break;
                }
            }

            sourceStream.close();
            fout.close();
        }
        catch (IOException io)
        {
            try
            {
                if (sourceStream != null)
                    sourceStream.close();

                if (fout != null)
                    fout.close();
            }
            catch (Exception ignore)
            {}

            throw new AppException(io);
        }
    }


    protected void openForOutput(boolean compress) throws AppException
    {
        try
        {
            zipStream = new ZipOutputStream(new FileOutputStream(zipFilename));
            if (!compress)
            {
                // With STORED as the level, entries are written without compression.
                zipStream.setLevel(ZipOutputStream.STORED);
            }
            writable = true;
        }
        catch (IOException io)
        {
            throw new AppException(io);
        }
    }

    protected void openForInput() throws AppException
    {
        try
        {
            zipFile = new ZipFile(zipFilename);
            writable = false;
        }
        catch (IOException io)
        {
            throw new AppException(io);
        }
    }

    protected ZipArchive(String zipFilename) throws AppException
    {
        this.zipFilename = zipFilename;
    }

    /**
     * The filename that this ZipFile represents.
     */

    protected String zipFilename;

    /**
     * Whether or not this object is writable
     */

    protected boolean writable;

    /**
     * If this ZipFile is for writing, the ZipOutputStream of the ZipFile
     */

    protected ZipOutputStream zipStream;

    /**
     * If this ZipFile is for reading, the Jdk ZipFile object
     */

    protected ZipFile zipFile;

    private static final boolean DEBUG = false;
}
