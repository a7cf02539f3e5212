/*
 * A plain record for one file transfer: file name, source and destination directories, file type,
 * a transfer type code and an id. All fields are public and mutable.
 */
package com.solbevex.core.net;

public class TransferFile {
   public String filename;
   public String srcDir;
   public String dstDir;
   public String fileType;
   public int    transferType;
   public int    id;
   
   public TransferFile(String filename,
                       String srcDir,
                       String dstDir,
                       String fileType,
                       int    transferType,
                       int    id) {
      this.filename     = filename;        
      this.srcDir       = srcDir;
      this.dstDir       = dstDir;
      this.fileType     = fileType; 
      this.transferType = transferType;
      this.id           = id;
   }
   
   /**
    * Sets only the transfer type and source directory. The file name, destination and type stay
    * null, and id stays 0.
    */
   public TransferFile(int transferType, String dir) {
      this.transferType = transferType;
      this.srcDir       = dir;
   }
   
   /**
    * Tab-separated fields for logging. The id is not included.
    */
   public String toString () {
      return new StringBuffer ()
          .append ("filename: ").append (filename).append ("\t")
          .append ("srcDir: ").append (srcDir).append ("\t")
          .append ("dstDir: ").append (dstDir).append ("\t")
          .append ("fileType: ").append (fileType).append ("\t")
          .append ("transferType: ").append (transferType).toString ();
   }
}
