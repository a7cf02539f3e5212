package com.solbevex.core.net;

import com.solbevex.core.net.ssh.SSHPacket;
import com.solbevex.core.net.ssh.SSHSessionInfo;
import com.solbevex.core.net.ssh.SSHUtils;
import com.solbevex.core.util.ExecutionLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.MalformedInputException;

/**
 * Runs a remote shell over SSH behind the TelnetClient interface. Echo is always on and a line
 * ends with a single "\n".
 */
public class SSHClient extends TelnetClient {
   
   /**
    * Passed as the cipher type to SSHUtils.logon.
    */
   public static final byte ENCRYPTION_TYPE = (byte)3;
   
   SSHSessionInfo info;
   Charset        cs;
   CharsetDecoder decoder;
   CharBuffer     cb;
   /**
    * Trailing bytes of a UTF-8 character split across packets, kept for the next decode. It is
    * null when there are none.
    */
   byte[]         charFragment = null;

   /**
    * Opens no socket and sets only the decoder, so no I/O is possible until streams are assigned.
    */
   protected SSHClient () {
      super();
      cs      = Charset.forName("UTF-8");
      decoder = cs.newDecoder ();
   }
   
   public SSHClient (String host, ExecutionLog exeLog)
   throws IOException {
      this (host, 22, exeLog);
   }

   /**
    * connected becomes true only after the socket and both streams exist. UnknownHostException is
    * rethrown as IOException; other socket errors propagate unchanged.
    */
   public SSHClient (String host, int port, ExecutionLog exeLog)
   throws IOException {
      echo = true;
      connected = false;
      this.exeLog = exeLog;
         
       try {
         socket = new Socket (host, port);
         in = new DataInputStream (socket.getInputStream());
         out = new DataOutputStream (socket.getOutputStream());
         connected = true;
         outputBufferIndex = -1;
         // Gives every inherited output slot its own buffer, so none is left null.
         for (int i = 0; i < outputBuffer.length; i++)
            outputBuffer[i] = new StringBuffer ();
         cs = Charset.forName("UTF-8");
         decoder = cs.newDecoder ();
      }
      catch (UnknownHostException e) {
          println (e.toString());
          throw new IOException (e.toString());
      }

  }
   
  /**
   * info stays null until SSHUtils.logon returns, so reads and writes must come after this call.
   */
  public void logon (String username, String passwd)
   throws IOException {
     logLogonAttempt (username);
      info = SSHUtils.logon (username, passwd, ENCRYPTION_TYPE, in, out, exeLog);
  }

   /**
    * Reads the remote shell until a newline is reached or the connection
    * is closed.  The returned line includes the final newline.
    */
   public String readLine ()
   throws IOException {
      StringBuffer sb = new StringBuffer(); // return value
      // Any start value other than '\n' makes the loop read at least once. If not connected, an
      // empty string is returned.
      char c = '0';

      while ((c != '\n') && (connected)) {
         c = readChar ();
         // Deal with backspace
         if (c == '\b') {
            // A backspace removes the last buffered character; on an empty buffer it is dropped.
            if (sb.length () > 0)
               sb.setLength(sb.length () - 1);
         }
         else {
            sb.append(c);
         }
      }
         // If the connection closes mid-line, the partial line is returned without a newline.
         return sb.toString();
   }
   
   /**
    * Returns the number of characters that can be read without blocking:
    * the decoded characters still buffered plus the bytes waiting on the stream.
    */
   public int available ()
   throws IOException {
      int result = 0;
      if (cb != null && cb.hasRemaining ()) {
         result = cb.remaining () +  in.available ();
      }
      else {
         result = in.available ();
      }
      return result;
   }
   
   /**
    * returns the character that is read.
    * Will return an '\0' if an error occurs.
    */
   public char plainReadChar ()
   {
      char result = '\0';
      try {
         if (cb == null || !cb.hasRemaining ()) {
            // A packet is read only when every decoded character is used up, so one packet serves
            // many calls.
            SSHPacket pkt = SSHUtils.read (info);
            byte[] buffer = pkt.getData();
            
            int startIdx = SSHUtils.INTEGER_BYTES;
            // The payload starts with a length field of INTEGER_BYTES bytes and is followed by
            // that many string bytes. endIdx is a length, as ByteBuffer.wrap expects, not an end
            // index.
            int endIdx   = SSHUtils.getIntFromBytes (buffer, 0);
            // A byte fragment holding a partially encoded character from the
            // previous packet is put back in front of the bytes to decode.
            if (charFragment != null && charFragment.length > 0) {
               // The fragment goes right after the length prefix. With a 2-byte fragment and a
               // length field of 5, 7 bytes are decoded.
               byte[] tempArray = new byte[buffer.length + charFragment.length];
               System.arraycopy(buffer, 0, tempArray, 0, startIdx);
               System.arraycopy(charFragment, 0, tempArray, startIdx, charFragment.length);
               System.arraycopy(buffer, startIdx, tempArray, startIdx + charFragment.length,
                                buffer.length - startIdx);
               buffer = tempArray;
               endIdx += charFragment.length;
               charFragment = null;
            }
               
            ByteBuffer bb = ByteBuffer.wrap (buffer, startIdx, endIdx);
            try {
               cb = decoder.decode (bb);
            }
            catch (MalformedInputException e) {
               // On a malformed input, decode again without the bytes of the
               // incomplete char, and store those bytes as a fragment for
               // use in the next call.
               int inputLength = e.getInputLength();
               bb = ByteBuffer.wrap (buffer, startIdx, endIdx - inputLength);
               cb = decoder.decode (bb);
               charFragment = new byte[inputLength];
               // The fragment is copied from the end of the buffer.
               System.arraycopy(buffer, buffer.length - inputLength, charFragment, 0, inputLength);
            }
         }
         // On an IOException the result stays '\0' and the session is shut down.
         result = cb.get ();
      }
      catch (IOException e) {
         // Close connection right away
         shutdown();
      }
      return result;
   }
   
   /**
    * Only '\n' is appended, never "\r\n".
    */
   public void writeln (String str) {
      // In this case, the newline must be no more than a "\n".
      write (new StringBuffer().append(str).append('\n').toString ());
   }
   
   public void writelnWithDelay (String str, long delay) {
      // In this case, the newline must be no more than a "\n".
      // In the case of SSH, the delay is not used
      write (new StringBuffer().append(str).append('\n').toString ());
   }
   
   /**
    * The delay is ignored and there is no separate flush.
    */
   public void writelnWithDelayAndFlush (String str, long delay) {
      writeln(str);
   }   
   
   public void writeWithDelayAndFlush (String str, long delay) {
      write(str); 
   } 
   
   /**
    * Sends str as an SSH binary string in a type-16 packet. On failure, one packet is read and any
    * read error is logged before shutdown.
    */
   public void write (String str) {
      try {
         SSHUtils.write ((byte) 16, 
                         SSHUtils.getSSHBinaryString (str), 
                         info);         
      }
      catch (IOException e) {
         // Close connection right away
         try {
           SSHUtils.read (info);
         } catch (IOException e2) {
           exeLog.eprint (e2.getMessage());
         }
         shutdown();
      }
   }
   
   /**
    * The type-1 message is attempted whenever info exists, and its failure is ignored. The
    * connected flag makes the socket close and message print happen once, so repeated calls are
    * harmless.
    */
   public void shutdown () {
      try {
         if (info != null) {
            SSHUtils.write ((byte) 1,
                            SSHUtils.getSSHBinaryString ("Ending Session"), 
                            info);
         }
      }
      catch (IOException ignore) {
      }
      finally {
         if (connected) {
            connected = false;
            println ("Closing SSH Session");
            try {
               socket.close ();
            }
            catch (IOException ignore2) {
            }
         }
      }
   }
   
   /**
    * Always true; setEcho has no effect.
    */
   public boolean getEcho () {
      return true;
   }
   
   public void setEcho (boolean echo) {
      // This has no effect for SSH.
   }
   
   /**
    * Incoming text is decoded as UTF-8.
    */
   public boolean supportsUnicodeChars() {
      return true;
   }
   
}
