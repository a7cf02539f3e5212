package com.solbevex.core.web.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AttachmentAgent;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AttachmentUtils;
import com.solbevex.core.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class FileUploadUtils
{
  protected static final Logger logger = LogManager.getLogger("com.solbevex.core.attachments");
  public static final String UPLOAD_FILES = "UPLOAD_FILES";

  /**
   * Returns true if the argument path corresponds to a file
   */
  public static boolean isFile(String pParamName, HttpServletRequest pRequest)
  {
    return getUploadedFile(pParamName, pRequest) != null;
  }

  /**
   * Returns the a FileUpload object for the argument path, or null if the path does not
   * correspond to a file
   */
  public static FileUpload getUploadedFile(String pParamName, HttpServletRequest pRequest)
  {
    // The attribute holds the files of a multipart request keyed by parameter name; it is absent
    // on requests that carried no upload, so null and empty both mean no file.
    Map uploadedFiles = (Map) pRequest.getAttribute(UPLOAD_FILES);
    if (uploadedFiles == null || uploadedFiles.size() == 0)
    {
      logger.log(LogLevel.DEBUG, "No uploaded files found in the request");
      return null;
    }

    FileUpload file = (FileUpload) uploadedFiles.get(pParamName);
    return file;
  }

  public static boolean isRemoveButtonClicked(String pParamName, HttpServletRequest req)
  {
    // A companion field named with the suffix "HV" carries the shown file value; when it is
    // missing, empty or only a non-breaking space, the attachment is treated as removed.
    String inputValue = req.getParameter(pParamName + "HV");
    if ((inputValue == null) || inputValue.equals("") || inputValue.equals("&nbsp;"))
      return true;
    return false;
  }

  /**
   * Extract the uploaded file details from request and upload it onto the specifed location in server.
   * 
   * @param pParamName the name of the paramater
   * @param request - HTTP request
   * @param serverCon  - server connection
   * @return returns the server file name, or null if no file was uploaded
   * @throws AppException
   */
  public static String uploadAttachmentFile(String pParamName, HttpServletRequest request, ServerConnectionImpl serverCon)
    throws AppException
  {
    logger.log(LogLevel.DEBUG, "Uploading file with parameter name: " + pParamName);
    FileUpload file = getUploadedFile(pParamName, request);
    String serverFileName;

    if (file != null)
    {
      if (file.getLength() > 0)
      {
        // The sequence number prefix keeps two uploads of the same client file name from
        // overwriting each other, e.g. 23 and test.txt give 23_test.txt.
        int attSequence = AttachmentAgent.getNextAttachmentSequence(serverCon);
        serverFileName = attSequence + "_" + file.getFileName();
        try
        {
          InputStream contents = file.getContents();
          try
          {
            saveFile(serverFileName, contents);
          }
          finally
          {
            contents.close();
          }
        }
        catch (IOException ioe)
        {
          throw new AppException(ioe);
        }
        logger.log(LogLevel.DEBUG, "File upload complete for parameter " + pParamName);
        logger.log(LogLevel.DEBUG, "-- Client file path: " + file.getFilePath());
        logger.log(LogLevel.DEBUG, "-- Server file name: " + serverFileName);
        return (serverFileName);
      }
      else
      {
        // A present but zero-length upload is an error rather than "no file", so an empty or
        // unreadable client path is reported back to the user.
        throw new AppException("KNTA_Messages", "UPLOAD_FILE_HAS_NO_CONTENT_OR_DOES_NOT_EXIST", new String[] { file.getFilePath() });
      }
    }
    else
    {
      logger.log(LogLevel.DEBUG, "No file uploaded");
      return null;
    }
  }

  protected static void saveFile(String pServerFileName, InputStream pContentStream) throws IOException, AppException
  {
    String attachmentDirectory = FileUploadUtils.getAttachmentDirectory();
    // The subdirectory is derived from the server file name, so the name must already carry its
    // sequence prefix before this call.
    String tmpPath = AttachmentUtils.getSubDirFromFile(pServerFileName);
    File fp = new File(attachmentDirectory + tmpPath);
    File file = new File(fp.getPath(), pServerFileName);
    // Canonical paths resolve ".." and links, so a client file name such as ../x cannot place the
    // file outside the attachment directory.
    if (!isInsideDirectory(new File(attachmentDirectory), file))
      throw new IOException("Invalid attachment file name: " + pServerFileName);
    boolean IsDir = fp.exists();
    // Only one directory level is created; the attachment directory itself must already exist,
    // which getAttachmentDirectory enforces.
    if (!IsDir)
      fp.mkdir();

    FileOutputStream out = new FileOutputStream(file);

    int bufferedContentSize = 5096;
    int len = 0;
    byte bytes[] = new byte[bufferedContentSize];

    // read returns -1 only at end of stream; a zero-length read writes nothing and the loop
    // continues.
    while ((len = pContentStream.read(bytes)) > -1)
    {
      out.write(bytes, 0, len);
    }
    out.close();
  }

  private static boolean isInsideDirectory(File pDir, File pFile) throws IOException
  {
    String dirPath = pDir.getCanonicalPath();
    // The trailing separator stops a sibling such as /att2 from passing as inside /att.
    if (!dirPath.endsWith(File.separator))
      dirPath = dirPath + File.separator;
    return pFile.getCanonicalPath().startsWith(dirPath);
  }

  protected static String getAttachmentDirectory() throws AppException
  {
    String tmpPath = ServerConfigAgent.getAttachmentDirectory();
    // Forward slashes from the configuration are converted so the path works on Windows as well;
    // the trailing separator is trimmed and then added back once, so the result always ends with
    // exactly one.
    tmpPath = StringUtils.replaceString(tmpPath, "/", File.separator);
    if (tmpPath.endsWith(File.separator))
      tmpPath = tmpPath.substring(0, tmpPath.length() - 1);

    File fp = new File(tmpPath);
    boolean IsDir = fp.exists();
    if (!IsDir)
    {
      throw new AppException("KNTA_Messages", "ATTACHMENT_DIR_NOT_EXIST");
    }
    return tmpPath + File.separator;
  }

  /**
   * Given the server file name, this method removes the sequence number and returns the original file name.
   * 
   * @param pServerFileName e.g., 23_test.txt
   * @return e.g., for above input parameter returns test.txt
   */
  public static String getOriginalFileName(String pServerFileName)
  {
    if ((pServerFileName == null) || pServerFileName.equals(""))
      return "";
    // When there is no underscore, indexOf gives -1 and the whole name is returned unchanged.
    int index = pServerFileName.indexOf("_");
    return pServerFileName.substring(index + 1);
  }

  /**
   * @param pParamName the name of the parameter
   * @param pRequest the HTTP request
   * @return the file name of the uploaded file, or null if there is none
   */
  public static String getFileName(String pParamName, HttpServletRequest pRequest)
  {
    FileUpload file = getUploadedFile(pParamName, pRequest);
    if (file != null)
      return file.getFileName();
    return null;
  }

  public static String getAttachmentLocalURL(String pParamName, HttpServletRequest pRequest)
  {
    String fileName;

    FileUpload file = getUploadedFile(pParamName, pRequest);
    if (file == null)
      return "";
    String filePath = file.getFilePath();
    if (filePath == null || filePath.equals(""))
      return "";
    fileName = "file:///" + StringUtils.replaceChar(filePath, '\\', '/');
    return fileName;
  }

}
