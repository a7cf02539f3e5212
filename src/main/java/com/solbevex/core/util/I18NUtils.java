/*
 * Screens strings and charset names for text handling. checkTitle keeps a title only if converting
 * it to bytes in the platform default charset and back throws nothing. The two-argument form falls
 * back to a base title. isMultibyteEncoding reports whether a named charset can need more than one
 * byte per character.
 */
package com.solbevex.core.util;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public class I18NUtils {

  public static String checkTitle(String title) {
         if (title == null) return null;
         try {
           byte [] utf8Bytes = title.getBytes();
           new String(utf8Bytes);
          return title;
         } catch (Throwable th) {
          return null;
         }
  }
  
  public static String checkTitle(String _title, String _baseTitle) {
         String title = checkTitle(_title);
         
         if (title == null) return _baseTitle;
         
         return title;
  }
  
  public static boolean isMultibyteEncoding(String encoding) {
    boolean isMultibyte = false;

    try {
      // A null or empty name, an unknown or illegal name, and a charset that cannot encode all
      // give false.
      if (encoding != null && encoding.length() > 0) {
        Charset cs = Charset.forName(encoding);
        if (cs.canEncode()) 
          isMultibyte = cs.newEncoder().maxBytesPerChar() > 1.0f;
        else 
          isMultibyte = false;
      }
    } catch (IllegalCharsetNameException e) {
      isMultibyte = false;
    } catch (UnsupportedCharsetException e) {
      isMultibyte = false;
    }
        
    return isMultibyte;
  }
}
