/*
 * Wraps a buffered stream as a servlet input stream, with two line readers layered over the
 * single-byte read.
 */
package com.solbevex.core.server.http;

import java.io.BufferedInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

public class BufferedServletInputStream extends ServletInputStream {
  BufferedInputStream in = null;
  protected Object lock;

  public BufferedServletInputStream(BufferedInputStream in) {
    this.in = in;
    lock = this;
  }

  public int read() throws IOException {
    return in.read();
  }

  /**
   * Keeps the newline in b and stops early at len bytes; for example, "ab\ncd" with len 4 returns
   * 3.
   */
  public int readLine(byte b[], int off, int len) throws IOException {
    if (len <= 0)
      return 0;
    int count = 0, c;
    while ((c = read()) != -1) {
      b[off++] = (byte) c;
      count++;
      if (c == '\n' || count == len)
        break;
    }
    // -1 means the stream ended before any byte was read.
    return count > 0 ? count : -1;
  }

  public String readLine() throws IOException {
    StringBuffer sb = new StringBuffer();
    boolean empty = true;
    int c;
    synchronized (lock) {
      while ((c = read()) != -1) {
        empty = false;
        if (c == '\n')
          break;
        if (c == '\r') {
          // Consume the '\n' of a CRLF pair, otherwise put the byte back
          in.mark(2);
          c = (char) in.read();
          if (c != '\n')
            in.reset();
          break;
        }
        sb.append((char) c);
      }
      // A bare terminator yields an empty string, while end of stream yields null.
      if (empty)
        return null;
      return sb.toString();
    }
  }
}
