/*
 * Stores a document's content as one file on disk, while its metadata lives in database tables
 * handled by the base document class. The physical path is the connection's attachment directory,
 * then a subdirectory derived from the document id, then a name of the form id_basename.extension,
 * so renaming the document means moving the file. Content is written through saveToRepository
 * during check-in of a new document and metadata through saveMetaData, while copy and the orphan
 * cleanup pair a database step with the matching file step. Version-control calls are refused, and
 * the tip version is the only version; it records the file size.
 */
package com.solbevex.dms.filesys;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.AttachmentUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.AbstractDMSConnection;
import com.solbevex.dms.AbstractDMSDocumentVersion;
import com.solbevex.dms.DMSConnection;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDBBasedDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSDocumentVersion;
import com.solbevex.dms.DMSTransaction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class DMSFileSystemDocument extends DMSDBBasedDocument
{

    /**
     * Logger attribute
     */
    private Logger logger = LogManager.getLogger("com.solbevex.dms");

    /**
     * Every instance starts with a fresh tip version bound to itself; the id-based constructor and
     * emptyDocument rely on this.
     */
    private DMSFileSystemDocument()
    {
        tipVersion = new DMSFileSystemDocumentVersion(this);
    }

    /**
     * c'tor used for deep-cloning
     * 
     * @param doc
     */
    private DMSFileSystemDocument(DMSFileSystemDocument doc)
    {
        super(doc);
        // The tip version is rebuilt against the new document, so the clone gets its own version
        // object whose parent is the clone.
        tipVersion = new DMSFileSystemDocumentVersion((DMSFileSystemDocumentVersion) doc.tipVersion, this);
    }

    DMSFileSystemDocument(String documentId)
    {
        this();
        setDocumentId(documentId);
    }

    /**
     * Creates a document not yet in the database. The id comes from getNewDocumentId on the
     * connection, and the isNew flag makes the next saveMetaData or checkIn insert rather than
     * update. The version from the private constructor is then replaced with one from
     * createDocumentVersion.
     */
    static DMSFileSystemDocument newDocument(DMSFileSystemConnection dmsCon) throws DMSConnectionException
    {
        DMSFileSystemDocument doc = new DMSFileSystemDocument();
        doc.setDocumentId(getNewDocumentId(dmsCon).toString());
        doc.setIsNew(true);
        doc.tipVersion = doc.createDocumentVersion();
        return doc;
    }

    /**
     * Builds a document shell holding only its id and the given isNew flag; unlike the driver's
     * getDMSDocument, it loads no metadata.
     */
    static DMSFileSystemDocument emptyDocument(String id, boolean isNew)
    {
        DMSFileSystemDocument doc = new DMSFileSystemDocument(id);
        doc.setIsNew(isNew);
        return doc;
    }

    public Object deepClone()
    {
        return new DMSFileSystemDocument(this);
    }

    /**
     * A new document is inserted and marked saved. An existing one is updated, and its file is
     * renamed when the file name built from the current metadata differs from the file on disk.
     */
    public void saveMetaData(DMSTransaction dmsCon) throws DMSConnectionException, DMSDocumentException
    {
        DMSFileSystemConnection fsCon = (DMSFileSystemConnection) dmsCon;
        if (isNew())
        {
            createInDB(fsCon);
            setIsNew(false);
        }
        else
        {
            try
            {
                saveToDB(fsCon);

                // rename file if necessary
                File target = getFile(dmsCon, getDocumentId());
                File folder = target.getParentFile();

                // Files are matched by id followed by the "_" separator;
                // more than one match is refused. No match leaves the array empty and index 0
                // fails.
                File[] fs = folder.listFiles(new IdBasedFilter(getDocumentId()));
                if (fs.length > 1)
                {
                    throw new DMSDocumentException("Unable to find exact physical document.  Duplicate found.");
                }
                File source = fs[0];

                // Equal names mean the metadata change left the file name alone. Otherwise the
                // file is copied to the new name and the old one is deleted once the copy exists;
                // for example, 42_report.doc becomes 42_summary.doc after the base name changes
                // from report to summary.
                if (!source.getName().equals(target.getName()))
                {
                    try
                    {
                        FileUtils.copyFile(source, target);
                        if (target.exists())
                        {
                            source.delete();
                        }
                    }
                    catch (Exception e)
                    {
                        logger.log(LogLevel.ERROR, e);
                        throw new DMSDocumentException("Unable to rename document.");
                    }
                }

            }
            catch (DMSConnectionException e)
            {
                logger.log(LogLevel.ERROR, e);
                throw e;
            }
        }
    }

    /**
     * Accepts files whose names start with the given document id.
     */
    class IdBasedFilter implements FilenameFilter
    {
        /**
         * The id prefix to match; the trailing underscore is added at match time.
         */
        String documentId = null;

        IdBasedFilter(String documentId)
        {
            this.documentId = documentId;
        }

        /**
         * Prefix match that requires the "_" separator after the id.
         */
        public boolean accept(File dir, String name)
        {
            // Requiring the underscore keeps id 4 from matching a file of id 42: "4_" is not a
            // prefix of 42_report.doc.
            if (name.startsWith(this.documentId + "_"))
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Read chunk size for saveToRepository, in bytes.
     */
    private static final int BUFFER_SIZE = 256000;

    protected void saveToRepository(DMSTransaction dmsCon, InputStream content) throws DMSDocumentException,
            DMSConnectionException
    {
        // A null stream writes nothing and leaves the recorded file size unchanged.
        if (content != null)
        {
            // replace any existing file with the same name
            File f = getFile(dmsCon, getDocumentId());
            // The old file at this path is deleted before the new one is created and written.
            if (f.exists())
            {
                f.delete();
            }

            FileOutputStream fos = null;
            try
            {
                f.createNewFile();
                fos = new FileOutputStream(f);
                InputStream is = content;
                int bytesRead = 0;
                byte[] buffer = new byte[BUFFER_SIZE];

                // Copies until read returns -1; read may return fewer bytes than the buffer holds,
                // so each pass writes only bytesRead bytes.
                do
                {
                    bytesRead = is.read(buffer, 0, BUFFER_SIZE);
                    if (bytesRead != -1)
                    {
                        fos.write(buffer, 0, bytesRead);
                    }

                }
                while (bytesRead != -1);


            }
            catch (FileNotFoundException e)
            {
                logger.log(LogLevel.ERROR, e);
                throw new DMSDocumentException(e.getMessage());
            }
            catch (IOException e)
            {
                logger.log(LogLevel.ERROR, e);
                throw new DMSDocumentException(e.getMessage());
            }
            finally
            {
                // The stream is closed before the length is taken, so the recorded size counts
                // every written byte. If the stream never opened, fos is null and no size is set.
                if (fos != null)
                {
                    try
                    {
                        fos.close();

                        ((DMSFileSystemDocumentVersion) tipVersion).setFileSize(new Long(f.length()));

                    }
                    catch (IOException e1)
                    {
                        logger.log(LogLevel.ERROR, e1);
                        throw new DMSDocumentException(e1.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Builds the physical file name: id_basename.extension
     */
    String getFilenameWithId(String documentId) throws DMSDocumentException
    {
        // For example, id 42 with base name report and extension pdf gives 42_report.pdf. getFile,
        // getContent, deleteFile and IdBasedFilter all depend on this format.
        return new StringBuffer().append(documentId).append("_").append(getBaseFileName()).append(".").append(
                tipVersion.getExtension()).toString();
    }

    public void checkOut(DMSTransaction dmsCon) throws DMSDocumentException
    {
        throw new DMSDocumentException("This document type does not support version control.");
    }

    /**
     * Check-in requires a connection, a stream and a non-empty filename. It stamps the tip version
     * with the current user, time and comment, fixes the version number at 1, and passes the
     * filename to setFullFileName.
     */
    public void checkIn(DMSTransaction dmsCon, String versionComment, InputStream content, String filename) throws DMSDocumentException,
            DMSConnectionException
    {
        if (dmsCon == null)
        {
            throw new DMSDocumentException("Cannot perform check-in with no connection.");
        }
        if (content == null)
        {
            throw new DMSDocumentException("Cannot perform check-in with no content.");
        }
        if (filename == null || "".equals(filename))
        {
            throw new DMSDocumentException("Cannot perform check-in with no filename.");
        }
        // valid check-in
        DMSFileSystemConnection fsCon = (DMSFileSystemConnection) dmsCon;
        DMSFileSystemDocumentVersion tip = (DMSFileSystemDocumentVersion) tipVersion;
        // The transaction is cast to DMSConnection to reach the server connection's user id.
        tip.setCheckedInBy(((DMSConnection) dmsCon).getServerConnection().getUserID());
        tip.setCheckedInDate(new Date());

        tip.setVersionComment(versionComment);
        tip.setVersionNumber(new Integer(1));
        setFullFileName(filename);
        tip.setExtension(tipVersion.getExtension());

        // Content goes to disk only for a new document, and it is written before the metadata row
        // is inserted. For an existing document, only the metadata is updated here and the content
        // stream is left unread.
        if (isNew())
        {
            saveToRepository(dmsCon, content);
            createInDB(fsCon);
            setIsNew(false);
        }
        else
        {
            try
            {
                saveToDB(fsCon);
            }
            catch (DMSConnectionException e)
            {
                logger.log(LogLevel.ERROR, e);
                throw e;
            }

        }
    }

    public void cancelCheckOut(DMSTransaction dmsCon) throws DMSDocumentException
    {
        throw new DMSDocumentException("This document type does not support version control.");
    }

    public Collection getAllVersions(DMSTransaction dmsCon) throws DMSDocumentException
    {
        throw new DMSDocumentException("This document type does not support version control.");
    }

    /**
     * Called by newDocument to replace the tip version; the returned version is bound to this
     * document.
     */
    protected AbstractDMSDocumentVersion createDocumentVersion()
    {
        return new DMSFileSystemDocumentVersion(this);
    }

    public DMSDocumentVersion getVersion(DMSTransaction dmsTrans, Integer versionNumber) throws DMSDocumentException
    {

        throw new DMSDocumentException("This document type does not support version control.");
    }

    /**
     * Only the database step is called here; the driver's orphan cleanup pairs actualDeleteFromDB
     * with deleteFile.
     */
    protected void delete(DMSTransaction dmsTrans) throws DMSConnectionException, DMSDocumentException
    {
        super.deleteFromDB(dmsTrans);
    }

    protected void actualDeleteFromDB(DMSTransaction dmsTrans) throws DMSConnectionException, DMSDocumentException
    {
        super.deleteRecordsFromDB(dmsTrans);
    }

    /**
     * Builds the same path as getFile but does not check the root or create the subdirectory. A
     * missing file counts as already gone, and only a failed delete raises the localized error.
     */
    protected void deleteFile(DMSFileSystemConnection dmsTrans) throws DMSDocumentException
    {
        String attachmentDir = dmsTrans.getAttachmentFullPath();
        attachmentDir = new StringBuffer().append(attachmentDir).append(File.separator).append(
                AttachmentUtils.getSubDirFromSeq(getDocumentId())).toString();

        String filePath = new StringBuffer().append(attachmentDir).append(File.separator).append(
                getFilenameWithId(getDocumentId())).toString();

        boolean deleteSuccessful = true;

        File f = new File(filePath);

        if (f.exists())
        {   
            deleteSuccessful = f.delete();
            if (!deleteSuccessful)
            {
                throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages", "DMS_UNABLE_TO_DELETE")
                        .getMessage());
            }
        }
    }

    /**
     * Resolves the file for the given id using this document's current base name and extension.
     * The root directory must exist, the id subdirectory is created on demand, and the returned
     * File may not exist yet.
     */
    private File getFile(DMSTransaction dmsTrans, String documentId) throws DMSDocumentException
    {

        String attachmentDir = ((DMSFileSystemConnection) dmsTrans).getAttachmentFullPath();

        File dir = new File(attachmentDir);

        if (!dir.exists())
        {
            throw new DMSDocumentException(ResourceUtil.getMessage("KNTA_Messages", "ATTACHMENT_DIR_NOT_EXIST",
                    ((AbstractDMSConnection) dmsTrans).getServerConnection()).toString());
        }

        attachmentDir = new StringBuffer().append(attachmentDir).append(File.separator).append(
                AttachmentUtils.getSubDirFromSeq(documentId)).toString();

        dir = new File(attachmentDir);

        // mkdir creates one directory level beneath the root that was checked just above.
        if (!dir.exists())
        {
            dir.mkdir();
            logger.log(LogLevel.DEBUG, "Attachment sub-dir does not exist.  Created.");
        }

        String filePath = new StringBuffer().append(attachmentDir).append(File.separator).append(
                getFilenameWithId(documentId)).toString();

        logger.log(LogLevel.DEBUG, new StringBuffer().append("file to be created: ").append(filePath).toString());
        File f = new File(filePath);

        return f;
    }

    protected String copy(DMSTransaction dmsTrans) throws DMSConnectionException,
            DMSDocumentException
    {
        // copyInDB writes the database copy and returns its new id; the file copy that follows is
        // keyed by that id.
        Integer newId = super.copyInDB(dmsTrans); 
        //copy file
        File src = getFile(dmsTrans, getDocumentId());
        // The destination keeps this document's base name and extension but carries the new id, so
        // id 42 copied to id 57 maps 42_report.pdf to 57_report.pdf. Any file already at that path
        // is deleted first.
        File dest = getFile(dmsTrans, newId.toString());
        if (dest.exists())
        {
            dest.delete();
        }
        
        try
        {
            copyFile(src, dest);
        }
        catch (IOException e)
        {
            throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages", "DMS_ERROR_OS_FILE_COPY").getMessage(), e);
        }
        
        return newId.toString();
    }
    
    private void copyFile(File in, File out) throws IOException
    {
        out.createNewFile();
        FileInputStream fis  = new FileInputStream(in);
        FileOutputStream fos = new FileOutputStream(out);
        // Streams the source in 6000-byte chunks, writing only the bytes each read returned, until
        // read reports -1.
        byte[] buf = new byte[6000];
        int i = 0;
        while((i=fis.read(buf))!=-1)
        {
          fos.write(buf, 0, i);
        } 
        fis.close();
        fos.close();     
    }

}
