/*
 * Turns passwords into stored form and back under a cipher chosen by name (DES, ElGamal, MD5 or
 * NONE), checks a submitted password against a stored one, and rewrites text that carries
 * delimited encrypted or hashed passwords. The two-argument encrypt and decrypt route every other
 * method to the cipher-specific helpers, and the one-argument forms default to ElGamal. The
 * ElGamal keys and the DES key and IV are static, so they are shared by every caller, and the
 * ElGamal keys must be set through the setters before any ElGamal call. The isXxx checks classify
 * a stored value by its length and by trying to decrypt it.
 */
package com.solbevex.core.util;

import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.sc.security.ElGamalAlgorithm;
import com.solbevex.sc.security.ElGamalPrivateKey;
import com.solbevex.sc.security.ElGamalPublicKey;
import com.solbevex.sc.security.MD5HashAlgorithm;

public class PasswordManager extends DESEncryptionManager
{

  /**
   * Text between a pair of these markers is taken as an encrypted password and replaced by its
   * clear text in decryptPasswords.
   */
  public static final String  PASSWORD_DELIM            = "#!#";

  private static final int    PASSWORD_DELIM_LENGTH     = PASSWORD_DELIM.length();

  /**
   * Text between a pair of these markers is taken as a hash, which cannot be reversed, so
   * decryptPasswords masks it instead.
   */
  public static final String  HASH_DELIM                = "#?#";

  private static final int    HASH_DELIM_LENGTH         = PASSWORD_DELIM.length();

  public static final String  NO_CIPHER                 = "NONE";

  public static final String  DES_CIPHER                = "DES";

  public static final String  EL_GAMAL_CIPHER           = "ElGamal";

  public static final String  MD5_CIPHER                = "MD5";

  public static final String  LOCKED_USER_PASSWORD      = "*LOCKED*";

  public static final int     MAX_PASSWORD              = 16;

  /**
   * Text forms of the DES key and IV; the static block below converts them into the 8-byte arrays.
   */
  private static final String skeyString                = "0000000000000000";

  private static final String ivString                  = "1c4936afd3d55a7a";

  private static byte[]       skey                      = new byte[ 8 ];

  private static byte[]       iv                        = new byte[ 8 ];
  /**
   * Runs once when the class loads, so skey and iv are filled before any DES call.
   */
  static
  {
    PasswordManager.asByte( PasswordManager.skeyString, PasswordManager.skey );
    PasswordManager.asByte( PasswordManager.ivString, PasswordManager.iv );
  }

  /**
   * Null until setPublicKey and setPrivateKey are called; encryptElGamal and decryptElGamal throw
   * NullPointerException while they are unset.
   */
  private static ElGamalPublicKey  pubKey;

  private static ElGamalPrivateKey privKey;

  /**
   * Cipher names are matched exactly and case-sensitively; a null cipher throws
   * NullPointerException from equals, and an unknown name throws IllegalArgumentException. NONE
   * returns the input unchanged.
   */
  public static String encrypt( String plainText, String cipher ){
    if ( cipher.equals( PasswordManager.DES_CIPHER ) )
    {
      return encryptDES( plainText );
    }
    else
      if ( cipher.equals( PasswordManager.EL_GAMAL_CIPHER ) )
      {
        return encryptElGamal( plainText );
      }
      else
        if ( cipher.equals( PasswordManager.MD5_CIPHER ) )
        {
          return encryptMD5( plainText );
        }
        else
          if ( cipher.equals( PasswordManager.NO_CIPHER ) )
          {
            return plainText;
          }
          else
          {
            throw new IllegalArgumentException( "unknown cipher: " + cipher );
          }
  }

  public static String decrypt( String cipherText, String cipher ){
    if ( cipher.equals( PasswordManager.DES_CIPHER ) )
    {
      return decryptDES( cipherText );
    }
    else
      if ( cipher.equals( PasswordManager.EL_GAMAL_CIPHER ) )
      {
        return decryptElGamal( cipherText );
      }
      else
        if ( cipher.equals( PasswordManager.MD5_CIPHER ) )
        {
          // MD5 is one-way; authenticatePassword compares MD5 values by hashing again instead.
          throw new IllegalArgumentException( "unable to decrypt the MD5 hash cipher" );
        }
        else
          if ( cipher.equals( PasswordManager.NO_CIPHER ) )
          {
            return cipherText;
          }
          else
          {
            throw new IllegalArgumentException( "unknown cipher: " + cipher );
          }
  }

  public static String encrypt( String plainText ){
    return encrypt( plainText, PasswordManager.EL_GAMAL_CIPHER );
  }

  public static String decrypt( String cipherText ){
    String clearString = "";

    // Null or empty input returns "" without touching the private key, so decrypt(null) gives ""
    // and not null.
    if ( ( cipherText != null ) && ( cipherText.length() > 0 ) )
    {
      clearString = decrypt( cipherText, PasswordManager.EL_GAMAL_CIPHER );
    }

    return clearString;

  }

  /**
   * Method encryptDES.
   * 
   * @param password
   * @return String
   */

  public static String encryptDES( String password ){

    // Passes MAX_PASSWORD and the static key and IV bytes to the four-argument form.
    return encryptDES( password, PasswordManager.MAX_PASSWORD, PasswordManager.skey, PasswordManager.iv );

  }

  /**
   * Method decryptDES.
   * 
   * @param cipher
   * @return String
   */
  public static String decryptDES( String cipher ){

    // Null passes straight through as null.
    if ( cipher == null )
    {
      return null;
    }

    // Text containing a comma is rejected before any DES work is done.
    if ( cipher.indexOf( "," ) >= 0 )
    {
      throw new RuntimeException( "invalid cipher text" );
    }

    return decryptDES( cipher, PasswordManager.MAX_PASSWORD, PasswordManager.skey, PasswordManager.iv );

  }

  public static String decryptPasswords( String text ){
    return decryptPasswords( text, PasswordManager.EL_GAMAL_CIPHER );
  }

  /**
   * Works in two passes: the first replaces each PASSWORD_DELIM pair and its contents with the
   * decrypted text, and the second replaces each HASH_DELIM pair and its contents with a fixed
   * mask. For example, "pw=#!#abc#!#;" becomes "pw=" plus the clear text of "abc" plus ";". Null
   * input returns null.
   */
  public static String decryptPasswords( String text, String cipher ){
    if ( text == null )
    {
      return null;
    }

    // decrypt passwords
    int i, end, start;
    StringBuffer buf;

    buf = new StringBuffer();

    // After each pair, the scan resumes just past the closing delimiter (end + 3).
    for ( i = 0; i < text.length(); i = end + PasswordManager.PASSWORD_DELIM_LENGTH )
    {

      start = text.indexOf( PasswordManager.PASSWORD_DELIM, i );

      if ( start < 0 )
      {
        buf.append( text.substring( i ) );
        break;
      }

      buf.append( text.substring( i, start ) );

      String decryptedPassword;

      start += PasswordManager.PASSWORD_DELIM_LENGTH;

      end = text.indexOf( PasswordManager.PASSWORD_DELIM, start );

      // An opening delimiter with no closing one is dropped, the rest of the text is copied as is,
      // and the scan stops.
      if ( end < 0 )
      {
        buf.append( text.substring( start ) );
        break;
      }

      // A segment that fails to decrypt prints its stack trace and becomes "***err***", so the
      // remaining segments are still processed.
      try
      {
        decryptedPassword = PasswordManager.decrypt( text.substring( start, end ), cipher );
      }
      catch ( Exception ex )
      {
        ex.printStackTrace();
        decryptedPassword = "***err***";
      }

      buf.append( decryptedPassword );
    }

    // mask hashed passwords
    text = buf.toString();
    buf = new StringBuffer();

    // Runs over the output of the first pass.
    for ( i = 0; i < text.length(); i = end + PasswordManager.HASH_DELIM_LENGTH )
    {

      start = text.indexOf( PasswordManager.HASH_DELIM, i );

      if ( start < 0 )
      {
        buf.append( text.substring( i ) );
        break;
      }

      buf.append( text.substring( i, start ) );

      start += PasswordManager.HASH_DELIM_LENGTH;

      end = text.indexOf( PasswordManager.HASH_DELIM, start );

      if ( end < 0 )
      {
        buf.append( text.substring( start ) );
        break;
      }

      // The hash and both of its delimiters are replaced by this mask.
      buf.append( "***hashed-password***" );
    }

    return buf.toString();
  }

  /**
   * The submitted value is always decrypted with ElGamal, whatever the cipher; the cipher argument
   * applies only to the reference password. Any exception, including a missing private key, gives
   * false.
   */
  public static boolean checkPasswordsForEquality( String encryptedUserSubmittedPassword, String encryptedReferencePassword, String cipher ){
    try
    {
      String password1 = PasswordManager.decrypt( encryptedUserSubmittedPassword );

      return PasswordManager.authenticatePassword( password1, encryptedReferencePassword, cipher );
    }
    catch ( Exception ex )
    {
      ex.printStackTrace();
    }

    return false;
  }

  /**
   * Checks the user supplied password against the encrypted reference user password using the currently configured user password encryption
   * cipher.
   * 
   * @param plainTextSubmittedPassword - the plain text password that the user submitted
   * @param encryptedUserPassword - the base64 encoded encrypted password against which to check
   * @return true if the plain text matches the hash or if the base64 passwords are equal
   */
  public static boolean authenticateUserPassword( String plainTextSubmittedPassword, String encryptedUserPassword ){
    // Uses whatever cipher ServerConfigAgent currently reports, so the result matches only if that
    // is the cipher the stored password was made with.
    String encryptionCipher = ServerConfigAgent.getUserPasswordCipher();

    return PasswordManager.authenticatePassword( plainTextSubmittedPassword, encryptedUserPassword, encryptionCipher );
  }

  /**
   * Checks the user supplied password against the encrypted reference user password using the given cipher
   * 
   * @param plainTextSubmittedPassword - the plain text password that the user submitted
   * @param encryptedPassword - the base64 encoded encrypted password against which to check
   * @param passwordCipher - the cipher used to encrypt the password to compare against
   * @return true if the plain text matches the hash or if the base64 passwords are equal
   */
  public static boolean authenticatePassword( String plainTextSubmittedPassword, String encryptedPassword, String passwordCipher ){
    // Example: for a stored value "abcdefgh$" followed by a digest, the salt is "abcdefgh"; the
    // submitted text is hashed with that salt and the whole string is compared. A stored value
    // with no '$' gives index -1, so substring throws, and that is not caught here.
    if ( PasswordManager.MD5_CIPHER.equals( passwordCipher ) )
    {
      // MD5 hashes are stored as the salt followed by '$' and the digest,
      // so the salt is everything before the '$'
      int saltLength = encryptedPassword.indexOf( "$" );
      String salt = encryptedPassword.substring( 0, saltLength );

      return ( encryptedPassword.equals( PasswordManager.encryptMD5( plainTextSubmittedPassword, salt ) ) );
    }
    else
    {
      // For the other ciphers, the stored value is decrypted and compared exactly with the
      // submission; a RuntimeException during decryption is printed and yields false.
      try
      {
        String plainTextPassword = PasswordManager.decrypt( encryptedPassword, passwordCipher );

        return ( plainTextPassword.equals( plainTextSubmittedPassword ) );
      }
      catch ( RuntimeException ex )
      {
        ex.printStackTrace();
      }

    }

    return false;
  }

  /**
   * Encrypts the plain text user password using the currently configured user password encryption cipher.
   * 
   * @param plainTextUserPassword
   * @return base64 encoded string of the encrypted password
   */
  public static String encryptUserPassword( String plainTextUserPassword ){
    // Encrypting with the same configured cipher keeps the stored form consistent with what
    // authenticateUserPassword checks.
    String passwordCipher = ServerConfigAgent.getUserPasswordCipher();

    return PasswordManager.encrypt( plainTextUserPassword, passwordCipher );
  }

  public static void setPublicKey( ElGamalPublicKey _pubKey ){
    PasswordManager.pubKey = _pubKey;
  }

  public static void setPrivateKey( ElGamalPrivateKey _privKey ){
    PasswordManager.privKey = _privKey;
  }

  public static ElGamalPublicKey getPublicKey(){
    return PasswordManager.pubKey;
  }

  public static ElGamalPrivateKey getPrivateKey(){
    return PasswordManager.privKey;
  }

  protected static String encryptElGamal( String plainText ){
    if ( PasswordManager.pubKey == null )
    {
      throw new NullPointerException( "pubKey" );
    }

    return ElGamalAlgorithm.encrypt2( plainText, PasswordManager.pubKey );
  }

  protected static String decryptElGamal( String cipherText ){
    if ( PasswordManager.privKey == null )
    {
      throw new NullPointerException( "privKey" );
    }

    return ElGamalAlgorithm.decrypt2( cipherText, PasswordManager.privKey );
  }

  protected static String encryptMD5( String plainText ){
    return MD5HashAlgorithm.encrypt( plainText );
  }

  protected static String encryptMD5( String plainText, String salt ){
    return MD5HashAlgorithm.encrypt( plainText, salt );
  }

  /**
   * The shape is an 8-character salt, '$' at index 8 and a 32-character digest, 41 characters in
   * all; only the length and the '$' position are checked. Null input throws NullPointerException.
   */
  public static boolean isMD5Hash( String cipherText ){
    // 8 character salt, '$', 32 character digest
    if ( ( cipherText.length() == 41 ) && ( cipherText.charAt( 8 ) == '$' ) )
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public static boolean isDESEncrypted( String cipherText ){
    // Passes only if the value is exactly 32 characters and decryptDES completes; any Throwable
    // means false.
    if ( cipherText.length() == 32 )
    {
      try
      {
        PasswordManager.decryptDES( cipherText );
        return true;
      }
      catch ( Throwable t )
      {
      }
    }

    return false;
  }

  public static boolean isElGamalEncrypted( String cipherText ){
    // Values shaped like MD5 (41 characters) or DES (32 characters) are ruled out first, and then
    // a trial decryption with the private key decides. An unset key throws NullPointerException,
    // which is caught, so the result is false.
    if ( ( cipherText.length() == 41 ) || ( cipherText.length() == 32 ) )
    {
      return false;
    }

    try
    {
      PasswordManager.decryptElGamal( cipherText );
      return true;
    }
    catch ( Throwable t )
    {
    }

    return false;
  }

}
