package com.solbevex.core.server;

import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.StringUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * FileRecipient is a protocol that is used to transfered large files between client and server.
 */


public class FileRecipientImpl implements RemoteFileRecipient, ServerConnectionListener {
  /**
   * The streams stay open between writeData calls and are closed once; after that the recipient
   * cannot be reopened.
   */
  private FileOutputStream  fout         = null;
  private DataOutputStream  out          = null;
  private String            baseDirName  = null;
  private String            savingFileName = null;
  private boolean           doneClose    = false;


  public FileRecipientImpl(ServerConnectionImpl serverCon, String baseDirName){
    this.baseDirName = baseDirName;
    if(this.baseDirName==null){
      this.baseDirName = "";
    }else if (this.baseDirName.length()>0 && !this.baseDirName.endsWith(File.pathSeparator)) {
      this.baseDirName = baseDirName + File.separator;
    }

    // Registers so an open upload is closed when the connection shuts down.
    serverCon.addServerConnectionListener(this);
  }

  public void serverConnectionClosing(ServerConnectionImpl serverConImpl) {
    close();
    serverConImpl.removeServerConnectionListener(this);
  }

  public void serverConnectionClosed(ServerConnectionImpl serverCon) {
  }

  public synchronized void close() {
    closeOpenedStream();
  }


  private void closeOpenedStream() {
    // doneClose makes closing idempotent and also blocks any later openFile or writeData.
    if (!doneClose){
      try {if (out != null)out.close();}catch(IOException ie) {}
      try {if (fout != null)fout.close();}catch(IOException ie) {}
      out = null;
      fout = null;
      doneClose = true;
    }
  }

  /**
   * Open a file to save remoteFile sent from client.
   * @param remoteFileShortname the name of the shortname of remote file
   * @exception AppException if error occurs
   */
  public void openFile(String remoteFileShortname) throws AppException {
    try {
      if (doneClose)throw new AppException("KNTA_Messages","INTERNAL_ERROR","File Recipient is already closed");

      FileUtils.createDirectory(baseDirName);
      // Rejects names that resolve outside the base directory, for example "../x", after canonical
      // paths are compared.
      if (!isInsideBaseDir(remoteFileShortname)) {
        throw new AppException("KNTA_Messages","INTERNAL_ERROR","Invalid file name: " + remoteFileShortname);
      }
      savingFileName = baseDirName + remoteFileShortname;
      fout = new FileOutputStream(savingFileName);
      out = new DataOutputStream(fout);
    }catch(Throwable t){
      // no matter what happens, close the output stream
      closeOpenedStream();

      throw new AppException("KNTA_Messages","PLUGIN_INTERNAL_ERROR",(t.getMessage()+"\n"+StringUtils.getStackTrace(t)));
    }
  }

  private boolean isInsideBaseDir(String remoteFileShortname) throws IOException {
    if (remoteFileShortname == null || remoteFileShortname.length() == 0) {
      return false;
    }
    File baseDir = new File(baseDirName.length() > 0 ? baseDirName : ".").getCanonicalFile();
    File target = new File(baseDirName + remoteFileShortname).getCanonicalFile();
    String basePath = baseDir.getPath();
    // Appending the separator stops a sibling such as "/base2" from matching "/base".
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return target.getPath().startsWith(basePath);
  }

  public void closeSuccess() {
    // close stream to release file for uploading
    closeOpenedStream();
  }

  public void closeFail() {
    // close stream to release file for uploading
    closeOpenedStream();

    // delete the file in case of data error
    File file = new File(savingFileName);
    // Deletes the partly written file; savingFileName is null if openFile never got that far.
    file.delete();
  }

  public void writeData(byte[] data, int offset, int length) throws AppException {
    if (doneClose)throw new AppException("KNTA_Messages","INTERNAL_ERROR","File Recipient is already closed");

    try {
      // not required to write data after stream is closed,
      //  such as aborting
      if (out == null || fout == null || data==null)return;

      out.write(data, offset, length);
      // Flushing each chunk keeps the file current with the data received so far.
      out.flush();
    }catch(Throwable t){
      // error happens while transferring data
      //  close stream to release file for uploading
      //  and delete the file in case of data error
      closeFail();

      throw new AppException("KNTA_Messages","PLUGIN_INTERNAL_ERROR",(t.getMessage()+"\n"+StringUtils.getStackTrace(t)));
    }
  }

}
