/*
 * Opens a file-system document's content by rebuilding the parent document's path: the attachment
 * root, the id subdirectory, then the id_basename.extension name from the parent. Each missing
 * level is reported with a localized message. On success the caller receives an open
 * FileInputStream and must close it.
 */
package com.solbevex.dms.filesys;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.AttachmentUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.AbstractDMSConnection;
import com.solbevex.dms.AbstractDMSDocumentVersion;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSTransaction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class DMSFileSystemDocumentVersion extends AbstractDMSDocumentVersion
{
    /**
     * Logger attribute
     */
    private Logger logger = LogManager.getLogger("com.solbevex.dms");

    /**
     * 
     * @param parent
     */
    protected DMSFileSystemDocumentVersion(DMSFileSystemDocument parent)
    {
        super(parent);
    }

    /**
     * Constructor used for deepclone.
     * 
     * @param ver
     * @param parent
     */
    protected DMSFileSystemDocumentVersion(DMSFileSystemDocumentVersion ver, DMSFileSystemDocument parent)
    {
        // Deep-clone constructor that passes the source version and the new parent to the base
        // constructor.
        super(ver, parent);
    }

    /**
     * Unlike getFile on the document, this path lookup creates nothing, and a missing subdirectory
     * is reported with the same not-found message as a missing file.
     */
    public InputStream getContent(DMSTransaction dmsTrans) throws DMSDocumentException
    {
        String attachmentDir = ((DMSFileSystemConnection) dmsTrans).getAttachmentFullPath();
        File dir = new File(attachmentDir);

        if (!dir.exists())
        {
            throw new DMSDocumentException(ResourceUtil.getMessage("KNTA_Messages", "ATTACHMENT_DIR_NOT_EXIST",
                    ((AbstractDMSConnection) dmsTrans).getServerConnection()).toString(), true);
                    
        }

        attachmentDir = new StringBuffer().append(attachmentDir).append(File.separator).append(
                AttachmentUtils.getSubDirFromSeq(parentDocument.getDocumentId())).toString();

        dir = new File(attachmentDir);

        if (!dir.exists())
        {
            throw new DMSDocumentException(ResourceUtil.getMessage("KNTA_Messages", "ATTACHMENT_FILE_NOT_FOUND",
                    ((AbstractDMSConnection) dmsTrans).getServerConnection()).toString(), true);
        }

        String filePath = new StringBuffer().append(attachmentDir).append(File.separator).append(
                ((DMSFileSystemDocument) parentDocument).getFilenameWithId(parentDocument.getDocumentId()))
                .toString();
        logger.log(LogLevel.DEBUG, new StringBuffer().append("file to be read: ").append(filePath).toString());

        File f = new File(filePath);
        // The existence check turns a missing file into the localized not-found message. A file
        // that exists but cannot be opened still reaches the FileNotFoundException branch below,
        // where it is logged and rethrown with its own message.
        if (!f.exists())
        {
            throw new DMSDocumentException(ResourceUtil.getMessage("KNTA_Messages", "ATTACHMENT_FILE_NOT_FOUND",
                    ((AbstractDMSConnection) dmsTrans).getServerConnection()).toString(), true);
        }

        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(f);
            return fis;
        }
        catch (FileNotFoundException e)
        {
            logger.log(LogLevel.ERROR, e);
            throw new DMSDocumentException(e.getMessage());
        }

    }
}
