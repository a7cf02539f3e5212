/*
 * Static helpers for the SSH2 wire format: a lookup from message number to readable name, lazily
 * created shared random generators, and encoders that turn an int, a BigInteger or a String into
 * length-prefixed big-endian bytes. convertBigInteger2ByteArray and getSSHBinaryString both put
 * the four bytes from getBytesForInt in front of their payload.
 */
package com.solbevex.core.net.ssh2;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class SSH2Utils 
{
    private static Random rng = null;
    private static Random secureRNG = null;
    
    /**
     * Indexed by message number; filled once by the static block below and only read afterwards.
     */
    private static String[] messageTypes = null;  
    
    
    static
    {
        messageTypes = new String[256];
        // Every slot starts as "?" so numbers with no name below still yield a string instead of
        // null.
        for (int i = 0; i < messageTypes.length; i++)
        {
            messageTypes[i] = "?";
        }
        
        messageTypes[1] = "SSH2_MSG_DISCONNECT";
        
        messageTypes[2] = "SSH2_MSG_IGNORE";
        
        messageTypes[3] = "SSH2_MSG_UNIMPLEMENTED";
        
        messageTypes[4] = "SSH2_MSG_DEBUG";
        
        messageTypes[5] = "SSH2_MSG_SERVICE_REQUEST";
        
        messageTypes[6] = "SSH2_MSG_SERVICE_ACCEPT";
        
        
        messageTypes[20] = "SSH2_MSG_KEXINIT";
        
        messageTypes[21] = "SSH2_MSG_NEWKEYS";
        
        messageTypes[30] = "SSH2_MSG_KEXDH_INIT";
        
        messageTypes[31] = "SSH2_MSG_KEXDH_REPLY";
        
        messageTypes[50] = "SSH2_MSG_USERAUTH_REQUEST";
        
        messageTypes[51] = "SSH2_MSG_USERAUTH_FAILURE";
        
        messageTypes[52] = "SSH2_MSG_USERAUTH_SUCCESS";
        
        messageTypes[53] = "SSH2_MSG_USERAUTH_BANNER";
        
        messageTypes[60] = "SSH2_MSG_USERAUTH_PK_OK";
        
        messageTypes[60] = "SSH2_MSG_USERAUTH_PASSWD_CHANGEREQ";
        
        messageTypes[80] = "SSH2_MSG_GLOBAL_REQUEST";
        
        messageTypes[81] = "SSH2_MSG_REQUEST_SUCCESS";
        
        messageTypes[82] = "SSH2_MSG_REQUEST_FAILURE";       
        
        messageTypes[90] = "SSH2_MSG_CHANNEL_OPEN";
        
        messageTypes[91] = "SSH2_MSG_CHANNEL_OPEN_CONFIRMATION";
        
        messageTypes[92] = "SSH2_MSG_CHANNEL_OPEN_FAILURE";
        
        messageTypes[93] = "SSH2_MSG_CHANNEL_WINDOW_ADJUST";
        
        messageTypes[94] = "SSH2_MSG_CHANNEL_DATA";
        
        messageTypes[95] = "SSH2_MSG_CHANNEL_EXTENDED_DATA";
        
        messageTypes[96] = "SSH2_MSG_CHANNEL_EOF";
        
        messageTypes[97] = "SSH2_MSG_CHANNEL_CLOSE";
        
        messageTypes[98] = "SSH2_MSG_CHANNEL_REQUEST";
        
        messageTypes[99] = "SSH2_MSG_CHANNEL_SUCCESS";
        
        messageTypes[100] = "SSH2_MSG_CHANNEL_FAILURE";
    }
    
    public static String getMessageName(int type)
    {
        // Only 0 to 100 reach the table; anything outside, such as -1 or 200, returns "?" without
        // indexing the array.
        if ((type >= 0) && (type <= 100))
            return messageTypes[type];
        return "?";
    }
        
    /**
     * Lazily creates one Random shared by all callers; synchronized so two threads racing on the
     * first call cannot each build an instance.
     */
    public static synchronized Random getRNG()
    {
        if (rng == null)
            rng = new Random();
        
        return rng;
    }
    
    /**
     * Same lazy sharing as getRNG, but the instance is a SecureRandom.
     */
    public static synchronized Random getSecureRNG()
    {
        if (secureRNG == null)
            secureRNG = new SecureRandom();
        
        return secureRNG;
    }
    
    
    public static byte[] convertBigInteger2ByteArray(BigInteger num) throws IOException
    {
        // toByteArray gives the minimal big-endian two's-complement form, so 255 becomes 00 FF and
        // the result here is 00 00 00 02 00 FF.
        byte[] bytes = num.toByteArray();
        
        int offset = 0;
        // The padding decision adds a zero byte only when a positive value's first byte has its
        // sign bit set; a zero-length array
        // from toByteArray is not possible, so bytes[0] always exists.
        if ((num.signum() > 0) && ((bytes[0] & 0x80) != 0))
            offset = 1;
        
        // Layout is a four-byte length, then offset zero bytes left from array creation, then the
        // value bytes.
        byte[] mpint = new byte[4 + bytes.length + offset];
        
        byte[] lengthBytes = getBytesForInt(bytes.length + offset);
        System.arraycopy(lengthBytes, 0, mpint, 0, lengthBytes.length);
        
        System.arraycopy(bytes, 0, mpint, 4 + offset, bytes.length);
        
        return mpint;
    }
        
    public static byte[] getBytesForInt(int i)
    {
        byte[] bytes = new byte[4];
        // Fills from the last byte back, shifting eight bits each time, giving big-endian order:
        // 258 becomes 00 00 01 02. The shift is arithmetic, so -1 yields FF FF FF FF.
        for (int j = 3; j >= 0; j--)
        {
            bytes[j] = (byte) (i & 0xff);
            i = i >> 8;
        }
        return bytes;
    }
    
    public static byte[] getSSHBinaryString(String text)
    {
        // Uses the platform default charset, so the prefix counts encoded bytes, which can exceed
        // text.length() for non-ASCII text.
        byte[] contents = text.getBytes();
    
        byte[] lengthBytes = getBytesForInt(contents.length); 

        byte[] result = new byte[lengthBytes.length + contents.length];
    
        System.arraycopy(lengthBytes, 0, result, 0, lengthBytes.length);
    
        System.arraycopy(contents, 0, result, lengthBytes.length, contents.length);
    
        return result;
    }
}
