package com.solbevex.core.net.ssh;

import com.solbevex.core.util.ExecutionLog;

import cryptix.provider.key.RawSecretKey;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The client side of the SSH 1.5 protocol: version exchange, server key, session key (sent
 * RSA-encrypted under the server and host keys), encryption with the session key, password
 * authentication and an interactive shell on a dumb terminal (logon); then packets of the
 * session (read, write), each framed as length, padding, type, data and CRC-32.
 */
public class SSHUtils
{
   /**
    * Debug output goes to standard out; these flags are shared by every session.
    */
   public static boolean SSH_DEBUG    = false;
   public static boolean CRYPTO_DEBUG = false;
   public static boolean PACKET_DEBUG = false;

   public static final int INTEGER_BYTES = 4;

   /**
    * This is sent with a trailing "\n" during the version exchange; the "SSH-1.5" prefix gives the
    * protocol version.
    */
   public static final String CLIENT_VERSION = "SSH-1.5-1.0 Solbevex SSH client";

   /* message types */
   public static final byte SSH_MSG_DISCONNECT          = 1;
   public static final byte SSH_SMSG_PUBLIC_KEY         = 2;
   public static final byte SSH_CMSG_SESSION_KEY        = 3;
   public static final byte SSH_CMSG_USER               = 4;
   public static final byte SSH_CMSG_AUTH_PASSWORD      = 9;
   public static final byte SSH_CMSG_REQUEST_PTY        = 10;
   public static final byte SSH_CMSG_EXEC_SHELL         = 12;
   public static final byte SSH_SMSG_SUCCESS            = 14;
   public static final byte SSH_SMSG_FAILURE            = 15;
   public static final byte SSH_CMSG_STDIN_DATA         = 16;
   public static final byte SSH_SMSG_STDOUT_DATA        = 17;
   public static final byte SSH_SMSG_STDERR_DATA        = 18;
   public static final byte SSH_SMSG_EXITSTATUS         = 20;
   public static final byte SSH_MSG_IGNORE              = 32;
   public static final byte SSH_CMSG_EXIT_CONFIRMATION  = 33;
   public static final byte SSH_MSG_DEBUG               = 36;

   /** Cipher type of triple DES, the one this client speaks. */
   public static final byte SSH_CIPHER_3DES = 3;

   /**
    * Shared by packet padding, session keys and PKCS #1 padding.
    */
   private static final SecureRandom random = new SecureRandom();

   private SSHUtils ()
   {
   }

   private static void debug (String msg)
   {
      if (SSH_DEBUG) System.out.println ("SSH: " + msg);
   }

   /* ---------------------------------------------------------------- encoding */

   public static String getHexString (byte[] data, int offset, int length)
   {
      StringBuffer sb = new StringBuffer ();
      // Stops at the array's end even when length runs past it. Every byte gives two digits, e.g.
      // 10 gives "0a".
      for (int i = offset; i < offset + length && i < data.length; i++)
      {
         int b = data[i] & 0xff;
         if (b < 16) sb.append ('0');
         sb.append (Integer.toHexString (b));
      }
      return sb.toString ();
   }

   /** The big-endian uint32 at the offset. */
   public static int getIntFromBytes (byte[] data, int offset)
   {
      // Example: bytes 00 00 01 02 give 258. Values above 2^31 - 1 come out negative.
      return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
         | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
   }

   public static byte[] getBytesForInt (int value)
   {
      // The inverse of getIntFromBytes: 258 gives 00 00 01 02.
      return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
   }

   /** A string of the protocol: its length as a uint32, then its bytes (UTF-8). */
   public static byte[] getSSHBinaryString (String text)
   {
      try
      {
         return getSSHBinaryString (text.getBytes ("UTF-8"));
      }
      catch (java.io.UnsupportedEncodingException e)
      {
         throw new IllegalStateException (e.toString ());
      }
   }

   public static byte[] getSSHBinaryString (byte[] contents)
   {
      // Example: "ab" gives 00 00 00 02 61 62.
      byte[] result = new byte[INTEGER_BYTES + contents.length];
      System.arraycopy (getBytesForInt (contents.length), 0, result, 0, INTEGER_BYTES);
      System.arraycopy (contents, 0, result, INTEGER_BYTES, contents.length);
      return result;
   }

   /** The magnitude of a non-negative number, without a leading zero byte. */
   static byte[] unsignedBytes (BigInteger value)
   {
      byte[] bytes = value.toByteArray ();
      // toByteArray adds a zero byte when the top bit of the magnitude is set, e.g. 255 gives {00,
      // ff}. Only the magnitude is wanted, so that byte is dropped.
      if (bytes.length > 1 && bytes[0] == 0)
      {
         byte[] tmp = new byte[bytes.length - 1];
         System.arraycopy (bytes, 1, tmp, 0, tmp.length);
         return tmp;
      }
      return bytes;
   }

   /** An SSH 1 multiple precision integer: uint16 number of bits, then the bytes. */
   static byte[] getMPInt (BigInteger value)
   {
      byte[] bytes = unsignedBytes (value);
      // Example: 255 gives 00 08 ff (8 bits, one byte).
      int bits = value.bitLength ();
      byte[] result = new byte[2 + bytes.length];
      result[0] = (byte) (bits >>> 8);
      result[1] = (byte) bits;
      System.arraycopy (bytes, 0, result, 2, bytes.length);
      return result;
   }

   /** Reads the fields of a packet's data in order. */
   static class Reader
   {
      private final byte[] data;
      private int pos = 0;

      Reader (byte[] data)
      {
         this.data = data;
      }

      /**
       * Truncated data throws IOException instead of failing on an array index.
       */
      private void need (int n) throws IOException
      {
         if (pos + n > data.length) throw new IOException ("SSH packet too short");
      }

      byte[] bytes (int n) throws IOException
      {
         need (n);
         byte[] b = new byte[n];
         System.arraycopy (data, pos, b, 0, n);
         pos += n;
         return b;
      }

      int uint32 () throws IOException
      {
         need (4);
         int v = getIntFromBytes (data, pos);
         pos += 4;
         return v;
      }

      BigInteger mpint () throws IOException
      {
         need (2);
         int bits = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
         pos += 2;
         // Reads ceil(bits / 8) bytes as a non-negative number, e.g. 1024 bits gives 128 bytes.
         return new BigInteger (1, bytes ((bits + 7) / 8));
      }

      String string () throws IOException
      {
         return new String (bytes (uint32 ()), "UTF-8");
      }
   }

   /* ---------------------------------------------------------------- packets */

   /**
    * Sends a packet of the given type and data: length, 1 to 8 bytes of padding (random once
    * encryption is on), type, data and the CRC-32 of padding, type and data; everything after
    * the length is encrypted when the session has a cipher.
    */
   public static synchronized void write (byte type, byte[] data, SSHSessionInfo info)
   throws IOException
   {
      // The length counts the type, data and CRC but not the padding, and it is the value sent in
      // clear. The method is synchronized so that two packets never interleave and the cipher sees
      // bodies in send order.
      int length = 1 + data.length + 4;
      // Padding is always 1 to 8, so the body is a multiple of 8 bytes, the triple DES block size.
      // With 3 data bytes, length is 8, padding 8 and body 16; with no data, length is 5, padding
      // 3 and body 8.
      int padding = 8 - (length % 8);
      byte[] body = new byte[padding + length];
      // Padding stays zero until encryption is on, then it is random.
      if (info.getEncryptCipher () != null)
      {
         byte[] pad = new byte[padding];
         random.nextBytes (pad);
         System.arraycopy (pad, 0, body, 0, padding);
      }
      body[padding] = type;
      System.arraycopy (data, 0, body, padding + 1, data.length);
      // The CRC covers the plaintext and is computed before encryption.
      long crc = CRC32.getValue (body, 0, body.length - 4);
      System.arraycopy (getBytesForInt ((int) crc), 0, body, body.length - 4, 4);

      if (PACKET_DEBUG)
         System.out.println ("SSH packet out: type " + type + ", " + getHexString (body, 0, body.length));

      if (info.getEncryptCipher () != null)
         body = info.getEncryptCipher ().update (body);

      DataOutputStream out = info.getDataOutputStream ();
      // The length goes in clear ahead of the encrypted body.
      out.writeInt (length);
      out.write (body);
      out.flush ();
      info.incrementSequenceNumberCtoS ();
   }

   /** Reads the next packet of any type, checking its CRC-32. */
   static SSHPacket readPacket (SSHSessionInfo info)
   throws IOException
   {
      DataInputStream in = info.getDataInputStream ();
      int length = in.readInt ();
      // Rejects lengths below type plus CRC (5) or above 256 KiB before allocating.
      if (length < 5 || length > 262144)
         throw new IOException ("bad SSH packet length: " + length);
      // This is the same padding rule as in write, so the body size follows from the length alone.
      int padding = 8 - (length % 8);
      byte[] body = new byte[padding + length];
      in.readFully (body);
      // The body is decrypted before the CRC check, because the CRC covers the plaintext.
      if (info.getDecryptCipher () != null)
         body = info.getDecryptCipher ().update (body);

      // Both values are masked to 32 unsigned bits, so the comparison does not depend on sign.
      long crc = CRC32.getValue (body, 0, body.length - 4) & 0xffffffffL;
      long check = getIntFromBytes (body, body.length - 4) & 0xffffffffL;
      if (crc != check)
         throw new IOException ("SSH packet corrupted (CRC-32 mismatch)");

      if (PACKET_DEBUG)
         System.out.println ("SSH packet in: type " + body[padding] + ", " + getHexString (body, 0, body.length));

      // The length minus the type byte and the four CRC bytes.
      byte[] data = new byte[length - 5];
      System.arraycopy (body, padding + 1, data, 0, data.length);
      // The packet is counted only after its CRC matched.
      info.incrementSequenceNumberStoC ();
      return new SSHPacket (body[padding], data);
   }

   /** The next packet, skipping the ones that carry nothing (ignore, debug). */
   static SSHPacket readMessage (SSHSessionInfo info)
   throws IOException
   {
      while (true)
      {
         SSHPacket pkt = readPacket (info);
         // IGNORE and DEBUG packets are consumed here and never reach a caller. DISCONNECT becomes
         // an IOException carrying the server's reason.
         if (pkt.getType () == SSH_MSG_IGNORE)
            continue;
         if (pkt.getType () == SSH_MSG_DEBUG)
         {
            debug ("server debug message: " + new Reader (pkt.getData ()).string ());
            continue;
         }
         if (pkt.getType () == SSH_MSG_DISCONNECT)
            throw new IOException ("SSH server disconnected: " + new Reader (pkt.getData ()).string ());
         return pkt;
      }
   }

   /**
    * Reads the next output of the remote shell: a packet of standard output or standard error
    * data, whose data is a string (length, then bytes).
    * @throws IOException once the shell has exited (its exit status is confirmed) or the
    * server has disconnected
    */
   public static SSHPacket read (SSHSessionInfo info)
   throws IOException
   {
      while (true)
      {
         SSHPacket pkt = readMessage (info);
         switch (pkt.getType ())
         {
         case SSH_SMSG_STDOUT_DATA:
         case SSH_SMSG_STDERR_DATA:
            return pkt;
         case SSH_SMSG_EXITSTATUS:
            // The confirmation is sent before throwing, since the caller only sees the exception.
            int status = new Reader (pkt.getData ()).uint32 ();
            write (SSH_CMSG_EXIT_CONFIRMATION, new byte[0], info);
            throw new IOException ("remote shell exited with status " + status);
         default:
            // Packets of other types are dropped, and reading goes on.
            debug ("ignoring message of type " + pkt.getType ());
         }
      }
   }

   private static void expectSuccess (SSHSessionInfo info, String step)
   throws IOException
   {
      SSHPacket pkt = readMessage (info);
      if (pkt.getType () != SSH_SMSG_SUCCESS)
         throw new IOException (step + " failed (message type " + pkt.getType () + ")");
   }

   /* ---------------------------------------------------------------- logon */

   /** RSA encryption with PKCS #1 v1.5 padding of type 2. */
   static BigInteger rsaEncrypt (byte[] data, BigInteger exponent, BigInteger modulus)
   throws IOException
   {
      // k is the modulus length in bytes. The block is 00 02, then at least 8 nonzero random
      // bytes, then 00, then the data, so data may be at most k - 11 bytes. For 1024 bits, k is
      // 128 and up to 117 bytes fit; 32 bytes of data give padEnd 95 and 93 padding bytes.
      int k = (modulus.bitLength () + 7) / 8;
      if (data.length > k - 11)
         throw new IOException ("RSA key of " + modulus.bitLength () + " bits is too short");
      byte[] block = new byte[k];
      block[0] = 0;
      block[1] = 2;
      int padEnd = k - data.length - 1;
      for (int i = 2; i < padEnd; i++)
      {
         byte b;
         // A zero byte would end the padding early, so zeros are drawn again.
         do { b = (byte) random.nextInt (); } while (b == 0);
         block[i] = b;
      }
      block[padEnd] = 0;
      System.arraycopy (data, 0, block, padEnd + 1, data.length);
      return new BigInteger (1, block).modPow (exponent, modulus);
   }

   /**
    * The session identifier: MD5 of the host key modulus, the server key modulus and the
    * cookie.
    */
   static byte[] sessionId (BigInteger hostModulus, BigInteger serverModulus, byte[] cookie)
   throws IOException
   {
      try
      {
         MessageDigest md5 = MessageDigest.getInstance ("MD5");
         // The order (host modulus, server modulus, cookie) must match the digest the server
         // computes.
         md5.update (unsignedBytes (hostModulus));
         md5.update (unsignedBytes (serverModulus));
         md5.update (cookie);
         return md5.digest ();
      }
      catch (NoSuchAlgorithmException e)
      {
         throw new IOException (e.toString ());
      }
   }

   /**
    * Opens an SSH 1.5 session on the streams of a connected socket: exchanges versions, sends
    * the session key, turns on encryption with the cipher type given (3, triple DES), logs in
    * with the password, asks for a dumb terminal and starts the user's shell.
    * @return the session, to read and write the shell with
    * @throws IOException when the server speaks no SSH 1.5, refuses the cipher or the password
    */
   public static SSHSessionInfo logon (String username, String password, byte cipherType,
                                       DataInputStream in, DataOutputStream out, ExecutionLog log)
   throws IOException
   {
      SSHSessionInfo info = new SSHSessionInfo ();
      info.setDataInputStream (in);
      info.setDataOutputStream (out);
      info.setExecutionLog (log);
      info.setCipherType (cipherType);

      // version exchange
      String serverVersion = readVersionLine (in);
      info.setServerIdentString (serverVersion);
      debug ("server version: " + serverVersion);
      // Servers announcing 1.99 also speak 1.5, so they are accepted.
      if (!serverVersion.startsWith ("SSH-1.5") && !serverVersion.startsWith ("SSH-1.99"))
         throw new IOException ("SSH server does not speak protocol 1.5: " + serverVersion);
      out.write ((CLIENT_VERSION + "\n").getBytes ("US-ASCII"));
      out.flush ();

      // server key
      SSHPacket pkt = readMessage (info);
      if (pkt.getType () != SSH_SMSG_PUBLIC_KEY)
         throw new IOException ("expected the server's public key, got message type " + pkt.getType ());
      // The fields are, in order: cookie, server key (bits, exponent, modulus), host key (bits,
      // exponent, modulus), protocol flags, cipher mask and auth mask. The bit counts and the
      // flags are skipped.
      Reader r = new Reader (pkt.getData ());
      byte[] cookie = r.bytes (8);
      r.uint32 ();
      BigInteger serverExponent = r.mpint ();
      BigInteger serverModulus = r.mpint ();
      r.uint32 ();
      BigInteger hostExponent = r.mpint ();
      BigInteger hostModulus = r.mpint ();
      r.uint32 ();
      int cipherMask = r.uint32 ();
      int authMask = r.uint32 ();
      // Bit n of the mask stands for cipher type n, e.g. type 3 needs 0x08.
      if ((cipherMask & (1 << cipherType)) == 0)
         throw new IOException ("SSH server does not support cipher type " + cipherType);
      // Bit 3 of the auth mask stands for password authentication.
      if ((authMask & (1 << 3)) == 0)
         throw new IOException ("SSH server does not allow password authentication");

      // session key, encrypted first with the key of the smaller modulus
      byte[] sessionId = sessionId (hostModulus, serverModulus, cookie);
      info.setSessionID (sessionId);
      byte[] sessionKey = new byte[32];
      random.nextBytes (sessionKey);
      // Only the first 16 bytes, the length of the MD5 session id, are XORed; the server undoes
      // this after decrypting.
      byte[] xored = sessionKey.clone ();
      for (int i = 0; i < sessionId.length; i++)
         xored[i] ^= sessionId[i];
      BigInteger encrypted;
      // The smaller modulus encrypts first so its result fits in the larger key's k - 11 bytes.
      // The server decrypts in the reverse order.
      if (serverModulus.compareTo (hostModulus) < 0)
         encrypted = rsaEncrypt (unsignedBytes (rsaEncrypt (xored, serverExponent, serverModulus)), hostExponent, hostModulus);
      else
         encrypted = rsaEncrypt (unsignedBytes (rsaEncrypt (xored, hostExponent, hostModulus)), serverExponent, serverModulus);

      ByteArrayOutputStream msg = new ByteArrayOutputStream ();
      // The message is: cipher type, the server's cookie echoed back, the encrypted key, then
      // protocol flags of 0.
      msg.write (cipherType);
      msg.write (cookie);
      msg.write (getMPInt (encrypted));
      msg.write (getBytesForInt (0));
      // This packet still goes in clear, because the ciphers are set only after it.
      write (SSH_CMSG_SESSION_KEY, msg.toByteArray (), info);

      // from here on everything is encrypted
      try
      {
         SSHTripleDESCipher encrypt = new SSHTripleDESCipher ();
         // Triple DES takes the first 24 of the 32 session key bytes, and both directions use the
         // same key.
         encrypt.initEncrypt (new RawSecretKey ("DES-EDE3", sessionKey, 0, 24));
         SSHTripleDESCipher decrypt = new SSHTripleDESCipher ();
         decrypt.initDecrypt (new RawSecretKey ("DES-EDE3", sessionKey, 0, 24));
         info.setEncryptCipher (encrypt);
         info.setDecryptCipher (decrypt);
      }
      catch (KeyException e)
      {
         throw new IOException ("cannot set up the session cipher: " + e.getMessage ());
      }
      // The server's answer to the session key already comes encrypted.
      expectSuccess (info, "session key exchange");

      // user and password
      write (SSH_CMSG_USER, getSSHBinaryString (username), info);
      pkt = readMessage (info);
      // Success right after the user name means no password is needed; otherwise exactly one
      // password attempt is made.
      if (pkt.getType () != SSH_SMSG_SUCCESS)
      {
         write (SSH_CMSG_AUTH_PASSWORD, getSSHBinaryString (password), info);
         pkt = readMessage (info);
         if (pkt.getType () != SSH_SMSG_SUCCESS)
            throw new IOException ("SSH authentication failed for user " + username);
      }
      debug ("authenticated as " + username);

      // terminal and shell
      ByteArrayOutputStream pty = new ByteArrayOutputStream ();
      // The terminal type, then rows 100, columns 100, pixel width and height 0, then the terminal
      // modes, ended by the single 0 byte.
      pty.write (getSSHBinaryString ("dumb"));
      pty.write (getBytesForInt (100));
      pty.write (getBytesForInt (100));
      pty.write (getBytesForInt (0));
      pty.write (getBytesForInt (0));
      pty.write (0);
      write (SSH_CMSG_REQUEST_PTY, pty.toByteArray (), info);
      expectSuccess (info, "terminal request");
      // No answer is read for the shell request; the shell's output arrives through read.
      write (SSH_CMSG_EXEC_SHELL, new byte[0], info);
      return info;
   }

   /** The server's version line, skipping any lines before it. */
   private static String readVersionLine (DataInputStream in)
   throws IOException
   {
      while (true)
      {
         StringBuffer sb = new StringBuffer ();
         int c;
         while ((c = in.read ()) != '\n')
         {
            if (c < 0) throw new IOException ("connection closed during the SSH version exchange");
            if (c != '\r') sb.append ((char) c);
         }
         // Lines not starting with "SSH-" are skipped, '\r' is dropped, and the end of the stream
         // throws.
         if (sb.toString ().startsWith ("SSH-")) return sb.toString ();
      }
   }
}
