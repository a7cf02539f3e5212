package com.solbevex.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class KBufferedCharInputStream
    extends KBufferedInputStream
{

  /**
   * Each stream holds its own decoder, reset before every character.
   */
  Charset cs = Charset.forName("UTF-8");
  CharsetDecoder decoder = cs.newDecoder();
  /**
   * Upper bound on bytes tried per character; chars inside the basic multilingual plane need at
   * most three in UTF-8.
   */
  protected final static int MAX_BYTES_PER_CHAR = 3;
  
   /**
   * Creates a <code>KBufferedCharInputStream</code>
   * and saves its argument, the input stream
   * <code>in</code>, for later use.
   *
   * @param   in   the underlying input stream.
   */
  public KBufferedCharInputStream(InputStream in) {
    super(in);
  }

  public synchronized int read() throws IOException {
    if (pos >= count) {
      fill();
      if (pos >= count)
        return -1;
    }
    
    return (int) readUTFChar();
  }

  /**
   * Widens the byte window from one byte until it decodes or exceeds three bytes. "é" is two
   * bytes, so a one-byte attempt fails and the two-byte one succeeds, advancing pos by 2.
   */
  protected char readUTFChar() throws UnsupportedEncodingException {
    boolean decoded = false;
    decoder.reset();
    CharBuffer cb = null;

    int firstIdx = pos;
    int  lastIdx = firstIdx + 1;

    // The window stays within count, so only bytes filled into the buffer are decoded.
    while (!decoded && lastIdx <= count && lastIdx - firstIdx <= MAX_BYTES_PER_CHAR) {
      ByteBuffer bb = ByteBuffer.wrap(buf, firstIdx, lastIdx - firstIdx);

      try {
        cb = decoder.decode(bb);
        if (cb != null) decoded = true;
      } catch (CharacterCodingException cce) {
        decoded = false;
      }

      if (!decoded) {
        decoder.reset();
        lastIdx++;        
      }
    }
    
    char result;
    
    if (decoded) {
      pos += lastIdx - firstIdx;
      result = cb.get();
    } else 
      result = (char) (buf[pos++] & 0xff);

    return result;
  }

}
