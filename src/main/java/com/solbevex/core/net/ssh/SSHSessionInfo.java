/*
 * Mutable per-connection state shared by the SSH packet code. It holds the cipher type, the
 * encrypt and decrypt ciphers, an HMAC and key for each direction, sequence counters for each
 * direction, the session id, channel numbers, packet and window sizes, the data streams, the
 * execution log, a text read buffer and the server identification string. The class has no logic
 * beyond field access, HMAC re-keying, counter increments and buffer replacement, so the code that
 * uses it decides what each value means and when it changes.
 */
package com.solbevex.core.net.ssh;

import com.solbevex.core.util.ExecutionLog;

import cryptix.provider.mac.HMAC;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SSHSessionInfo
{
   protected byte               cipherType;
   protected Cipher             encryptCipher;
   protected Cipher             decryptCipher;
   protected HMAC               hmacCtoS;
   protected byte[]             hmacKeyCtoS;
   protected HMAC               hmacStoC;
   protected byte[]             hmacKeyStoC;
   protected ExecutionLog       log;
   protected int                sequenceNumberCtoS;
   protected int                sequenceNumberStoC;
   protected byte[]             sessionid;
   protected int                senderChannelNumber;
   protected int                recipientChannelNumber;
   protected int                maximumPacketSizeCtoS;
   protected int                maximumPacketSizeStoC;
   protected int                windowSizeCtoS;
   protected int                windowSizeStoC;

   protected StringBuffer       readBuffer;
   protected String             serverIdentString = "?";
   protected boolean            echo              = true;

   /**
    * Sequence numbers start at 0, and both channel numbers start at -1 until they are set. Ciphers
    * and the session id start as null. Sizes and the cipher type keep Java's default of 0.
    */
   public SSHSessionInfo ()
   {
      this.sequenceNumberCtoS = 0;
      this.sequenceNumberStoC = 0;
      this.sessionid          = null;
      this.encryptCipher      = null;
      this.decryptCipher      = null;
      this.readBuffer         = new StringBuffer();
      this.senderChannelNumber = -1;
      this.recipientChannelNumber = -1;
   }

   public void setCipherType (byte cipherType)
   {
      this.cipherType = cipherType;
   }

   public byte getCipherType ()
   {
      return cipherType;
   }
   
   public void setEncryptCipher (Cipher encryptCipher)
   {
      this.encryptCipher = encryptCipher;
   }

   public Cipher getEncryptCipher ()
   {
      return encryptCipher;
   }

   public void setDecryptCipher (Cipher decryptCipher)
   {
      this.decryptCipher = decryptCipher;
   }

   public Cipher getDecryptCipher ()
   {
      return decryptCipher;
   }

   /**
    * The key is kept beside the HMAC so resetHMACCtoS can re-key the same instance later.
    */
   public void setHMACCtoS (HMAC hmac, byte[] key)
   {
      this.hmacCtoS    = hmac;
      this.hmacKeyCtoS = key;
   }

   /**
    * Clears the HMAC state and re-applies the stored key, then returns the same instance. It
    * returns null if no HMAC was set. The server-to-client variant below works the same way.
    */
   public HMAC resetHMACCtoS ()
   {
      if (hmacCtoS != null)
      {
         hmacCtoS.reset();
         hmacCtoS.setParameter("key",hmacKeyCtoS);
      }
      return hmacCtoS;
   }
   
   public void setHMACStoC (HMAC hmac, byte[] key)
   {
      this.hmacStoC    = hmac;
      this.hmacKeyStoC = key;
   }
   
   public HMAC resetHMACStoC ()
   {
      if (hmacStoC != null)
      {
         hmacStoC.reset();
         hmacStoC.setParameter("key",hmacKeyStoC);
      }
      return hmacStoC;
   }

   /**
    * Both streams are only stored and returned here. They start null until set.
    */
   protected DataInputStream  inputStream;
   public void setDataInputStream (DataInputStream inputStream)
   {
      this.inputStream = inputStream;
   }

   public DataInputStream getDataInputStream ()
   {
      return inputStream;
   }

   protected DataOutputStream outputStream;
   public void setDataOutputStream (DataOutputStream outputStream)
   {
      this.outputStream = outputStream;
   }

   public DataOutputStream getDataOutputStream ()
   {
      return outputStream;
   }

   public void setExecutionLog (ExecutionLog log)
   {
      this.log = log;
   }

   public ExecutionLog getExecutionLog()
   {
      return log;
   }
   
   public void setSessionID (byte[] sessionid)
   {
      this.sessionid = sessionid;
   }

   public byte[] getSessionID ()
   {
      return sessionid;
   }
   
   /**
    * Plain int counters with no bounds check. After 2147483647, the next increment wraps to
    * -2147483648.
    */
   public void incrementSequenceNumberCtoS ()
   {
      sequenceNumberCtoS++;
   }

   public int getSequenceNumberCtoS ()
   {
      return sequenceNumberCtoS;
   }
   
   public void incrementSequenceNumberStoC ()
   {
      sequenceNumberStoC++;
   }
   
   public int getSequenceNumberStoC ()
   {
      return sequenceNumberStoC;
   }

   /**
    * Both channel numbers hold -1 until their setters are called.
    */
   public int getRecipientChannelNumber ()
   {
      return recipientChannelNumber;
   }

   public void setRecipientChannelNumber (int recipientChannelNumber)
   {
      this.recipientChannelNumber = recipientChannelNumber;
   }

   public int getSenderChannelNumber () 
   {
      return senderChannelNumber;
   }
   
   public void setSenderChannelNumber (int senderChannelNumber)
   {
      this.senderChannelNumber = senderChannelNumber;
   }

   /**
    * Packet and window sizes are stored per direction and stay 0 until set. Nothing here limits or
    * updates them.
    */
   public int getMaximumPacketSizeStoC ()
   {
      return maximumPacketSizeStoC;
   }

   public void setMaximumPacketSizeStoC (int maximumPacketSize)
   {
      this.maximumPacketSizeStoC = maximumPacketSize;
   }

   public int getMaximumPacketSizeCtoS ()
   {
      return maximumPacketSizeCtoS;
   }

   public void setMaximumPacketSizeCtoS (int maximumPacketSize)
   {
      this.maximumPacketSizeCtoS = maximumPacketSize;
   }

   public int getWindowSizeStoC ()
   {
      return windowSizeStoC;
   }

   public void setWindowSizeStoC (int windowSize)
   {
      this.windowSizeStoC = windowSize;
   }

   public int getWindowSizeCtoS ()
   {
      return windowSizeCtoS;
   }

   public void setWindowSizeCtoS (int windowSize)
   {
      this.windowSizeCtoS = windowSize;
   }

   /**
    * Returns the live buffer, so callers that append to it change the session's copy.
    */
   public StringBuffer getReadBuffer ()   
   {
      return readBuffer;
   }
   
   /**
    * Replaces the buffer with a new object instead of clearing it. References taken earlier from
    * getReadBuffer keep the old contents.
    */
   public void resetReadBuffer ()
   {
      this.readBuffer = new StringBuffer();
   }

   /**
    * Defaults to "?" until the server's identification is stored.
    */
   public void setServerIdentString (String serverIdentString)
   {
      this.serverIdentString = serverIdentString;
   }

   public String getServerIdentString ()
   {
      return serverIdentString;
   }
}
