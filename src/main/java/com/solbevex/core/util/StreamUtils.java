package com.solbevex.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * A simple utility class for working with I/O Streams.
 */
public final class StreamUtils {

  /**
   * 131072 bytes is 128 KB.
   */
  protected final static int HOLDING_ARRAY_SIZE = 131072;
  protected static final String MESSAGE_DIGEST_ALGORITHM = "MD5";
  
  /**
   * One shared buffer. getStreamData uses its own buffer for each call, so calls on more than
   * one thread at the same time do not overwrite each other's data.
   */
  protected static byte[] holdingByteArray = new byte[HOLDING_ARRAY_SIZE];
  
  /**
  * Gets the binary data contained within the passed in stream
   * @param inputStream -- a stream to read from
   * @return the <code>ByteArrayOutputStream</code> containing the binary data.
   * @throws IOException thrown by the <code>InputStream</code> that was passed in.
   */
  public static ByteArrayOutputStream getStreamData(InputStream inputStream) throws IOException {

    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    byte[] holdingByteArray = new byte[HOLDING_ARRAY_SIZE];
    long startTime = System.currentTimeMillis();
    int numBytesRead = 0;
    
    // The first pass writes zero bytes, because numBytesRead starts at 0. The stream is read until
    // it ends, and it is not closed here.
    do {
      
      byteArrayOutputStream.write(holdingByteArray, 0, numBytesRead);
    } while ( (numBytesRead = inputStream.read(holdingByteArray)) != -1);

    return byteArrayOutputStream;
  }
  
  /**
   * Computes the digest of the bytes held in the given <code>ByteArrayOutputStream</code>,
   * resetting the <code>MessageDigest</code> first.
   */
  protected final static synchronized byte [] getDigest(MessageDigest messageDigest, ByteArrayOutputStream byteArrayOutputStream) {
    
    messageDigest.reset();
    messageDigest.update(byteArrayOutputStream.toByteArray());
    
    return messageDigest.digest();
  }
    
  /**
  * Utility method that takes 2 <code>InputStream</code>s and returns true if their digests are the same.
   * @param inputStream1 - the first stream to compare.
   * @param inputStream2 - the next stream to compare.
   * @return - true if they are equivalent, else false.
   */
  public static boolean streamsAreEqual(InputStream inputStream1, InputStream inputStream2) {
    
    try {
      MessageDigest messageDigest = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);
      byte[] stream1Hash = getDigest(messageDigest, getStreamData(inputStream1));
      byte[] stream2Hash = getDigest(messageDigest, getStreamData(inputStream2));
      
      Arrays.equals(stream1Hash, stream2Hash);
      
      return Arrays.equals(stream1Hash, stream2Hash);
   
    } catch (Exception e) {
      System.err.println(e.toString());
      return false;
    }
    
  }
}
