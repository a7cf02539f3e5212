/*
 * Computes a table-driven, bit-reflected CRC-32 with polynomial 0xedb88320 over a byte range. It
 * starts from zero and applies no final inversion.
 */
package com.solbevex.core.net.ssh;

public class CRC32 {

  private static long[] table = new long[256];

  static {
    for (int i = 0; i < 256; i++) {
      long c = i & 0xff;
      for (int j = 0; j < 8; j++) {
        if ((c & 0x01) != 0) {
          c = 0xedb88320L ^ (c >> 1);
        } else {
          c >>= 1;
        }
      }
      table[i] = c;
    }
  }

  public static long getValue(byte[] data, int offset, int length) {
    long crcVal = 0L;
    for (int i = 0; i < length; ++i) {
      // The signed byte is masked with 0xff, so the index stays within 0..255. The shift binds
      // before the XOR.
      crcVal = table[(int) ((crcVal ^ data[offset + i]) & 0xff)] ^ crcVal >> 8;
    }
    return crcVal;
  }
}
