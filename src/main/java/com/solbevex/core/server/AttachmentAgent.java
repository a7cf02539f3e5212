/*
 * Resolves where attachment files live on disk, deletes a saved attachment file, and draws new
 * attachment numbers from the KNTA_ATTACHMENT_S database sequence. deleteSavedAttachment derives a
 * sequence from the file name and uses getAttachmentDir to build the directory path before
 * removing the file.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.AttachmentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StringUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class AttachmentAgent extends BaseAgent {
  protected static Logger logger = LogManager.
                                   getLogger("com.solbevex.core.executions.commands");
  private static final int PAGE_SIZE       = 256000;
  private static final String SELECT_NEXT_VAL =
          "SELECT KNTA_ATTACHMENT_S.NEXTVAL FROM SYS.DUAL";

  public AttachmentAgent()
  {
  }

  public static void deleteSavedAttachment(String oldAttachedFile) throws
      AppException
  {

    String attachmentRoot = ServerConfigAgent.getAttachmentDirectory();
    // The sequence read from the name also picks the subdirectory the file is stored in.
    String attachmentSeq = AttachmentUtils.getSeqFromFile(oldAttachedFile);

    // If is URL, not need to delete actual.
    if (attachmentSeq == null)
    {
      return;
    }

    // checkExist is true, so a missing root directory raises ATTACHMENT_DIR_NOT_EXIST before any
    // delete is attempted.
    String attachDir = getAttachmentDir(attachmentRoot,
        AttachmentUtils.getSeqFromFile(oldAttachedFile), true);

    String fullName = attachDir + oldAttachedFile;
    try
    {
      File file = new File(fullName);
      if (file.isFile())
      {
        file.delete();
      }
    } catch (Exception te)
    {
      // Any failure while touching the file is wrapped in an AppException.
      throw new AppException(te);
    }
  }

  public static String getAttachmentDir(String attachmentDirname,
      String attachSeqNum, boolean checkExist) throws AppException
  {
    attachmentDirname = StringUtils.addEndingFileSeparator(StringUtils.
                        formatPath(attachmentDirname));
    if (File.separator.equals("\\"))
    {
      // On Windows, forward slashes are turned into backslashes so the path uses one separator
      // style.
      attachmentDirname = StringUtils.replaceString(attachmentDirname, "/",
          File.separator);
    }

    File dirFile = new File(attachmentDirname);
    if (checkExist && !dirFile.isDirectory())
    {
      throw new AppException("KNTA_Messages", "ATTACHMENT_DIR_NOT_EXIST");
    }

    // The result is the root, then the subdirectory derived from the sequence, then a trailing
    // separator, ready for a file name to be appended.
    return attachmentDirname + AttachmentUtils.getSubDirFromSeq(attachSeqNum) +
        File.separator;
  }

  public static int getNextAttachmentSequence(ServerConnectionImpl serverCon)
      throws AppException
  {
    Statement stmt = null;
    DBSession dbs = null;
    try
    {
      // Uses its own DB session, which is released in the finally block.
      dbs = serverCon.getNewDBSession();
      Connection queryCon = dbs.getConnection();
      stmt = queryCon.createStatement();
      int value = 0;

      StringBuffer query = new StringBuffer(" SELECT KNTA_ATTACHMENT_S.nextval FROM SYS.DUAL ");

      ResultSet rs = stmt.executeQuery(query.toString());
      // If the query returns no row, the method returns 0.
      if (rs.next())
      {
        value = rs.getInt(1);
      }
      return value;
    } catch (SQLException ex)
    {
      throw new AppException(ex);
    } finally
    {
      DBUtils.hardClose(stmt);
      try{
        serverCon.releaseDBSession(dbs);
      } catch (AppException e) {
        logger.log(LogLevel.ERROR, e);
      }
    }
  }

}
