package com.solbevex.core.util;

/** 
 * Utility methods to analyze attachment names
 * 
 */
public class AttachmentUtils {

    /**
    * Returns the sub-directory the file is in, based on the encrypted filename
    * @param encryptedFileName - the encrypted filename
    * @return sub-directory number, based on the encrypted filename
    */
    public static String getSubDirFromFile(String encryptedFileName) {
        // Takes the two characters just before the first underscore; this throws if there is no
        // underscore or if it sits at index 0 or 1.
        return encryptedFileName.substring(encryptedFileName.indexOf("_") - 2, encryptedFileName.indexOf("_"));
    }

    /**
    * Returns the sub-directory the sequence number is in
    * @param seqNum - the encrypted sequence number
    * @return sub-directory number, based on the sequence number
    */
    public static String getSubDirFromSeq(String seqNum) {
        /**
        * Handles issues like 
        * /get/afmAttachment/4_9a56extloc2_
        * For file with long string after _
        */
        if (seqNum.endsWith("_"))
            return seqNum.substring(seqNum.indexOf("_") - 2, seqNum.indexOf("_"));
        else
            return seqNum.substring(seqNum.length() - 2);
    }

    /**
    * Returns the sequence number for a given file
    * @param encryptedFileName - the encrypted filename
    * @return sequence number, based on the encrypted filename
    */
    public static String getSeqFromFile(String encryptedFileName) {
        int firstIndex = encryptedFileName.indexOf("_");
        // Without an underscore, there is no sequence number and null is returned.
        if (firstIndex < 0) {
            return null;
        }
        else {
            return encryptedFileName.substring(0, firstIndex);
        }
    }

}
