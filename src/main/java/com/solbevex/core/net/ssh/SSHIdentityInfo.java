/*
 * Holds an RSA key as modulus n, public exponent e and private exponent d, supplied directly or
 * read from a key file. encrypt and decrypt are modular exponentiation with e and d. The file
 * constructor reads fields strictly in file order through XDataInputStream. It keeps bits, n, e
 * and d and reads the remaining fields only to move past them.
 */
package com.solbevex.core.net.ssh;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class SSHIdentityInfo {
  protected int bits;
  protected BigInteger n, e, d;

  public SSHIdentityInfo(int bits, BigInteger n, BigInteger e, BigInteger d) {
    this.bits = bits;
    this.n = n;
    this.e = e;
    this.d = d;
  }

  /**
   * Reads must follow the file layout exactly, since every field is consumed in sequence. Any
   * IOException from a short or malformed file propagates to the caller.
   */
  public SSHIdentityInfo(String filename) throws IOException {
    FileInputStream fin = null;
    try {
      fin = new FileInputStream(filename);
      XDataInputStream din = new XDataInputStream(fin);
      // The first line is read up to a newline or end of stream, with carriage returns dropped.
      din.readLn(); // discard line 1
      din.readByte(); // discard CypherType
      // This is the second byte read. Any non-zero value rejects the file.
      if (din.readByte() != 0) // check cipher type
      {
        throw new IOException("unsupported cyphertype in file '" +
                              filename + "'");
      }
      din.readInt(); // discard CypherData
      bits = din.readInt();
      n = din.readBigInteger();
      e = din.readBigInteger();
      din.readIString(); // discard comment
      byte b0 = din.readByte();
      byte b1 = din.readByte();
      byte b2 = din.readByte();
      byte b3 = din.readByte();
      if (b0 != b2 && b1 != b3) {
        throw new IOException("invalid format of private key file '" +
                              filename + "'");
      }
      // d is the only private field kept. iqmp, p and q are read just to consume their bytes.
      d = din.readBigInteger();
      din.readBigInteger(); // discard iqmp
      din.readBigInteger(); // discard p
      din.readBigInteger(); // discard q
    }
    finally {
      // make sure the file is closed!
      if (fin != null) {
        try {
          fin.close();
        }
        catch (IOException ignore) {}
      }
    }
  }

  public int getBits() {
    return bits;
  }

  public BigInteger getN() {
    return n;
  }

  public BigInteger getE() {
    return e;
  }

  public BigInteger getD() {
    return d;
  }

  /**
   * Shows only the public parts n and e.
   */
  public String toString() {
    return (getClass().getName() + "[" +
            "n=" + n + "," +
            "e = " + e + "]");
  }

  /**
   * Computes num^e mod n. decrypt(encrypt(x)) returns x only when x is smaller than n.
   */
  public BigInteger encrypt(BigInteger num) {
    return num.modPow(e, n);
  }

  public BigInteger decrypt(BigInteger encryptedNumber) {
    return encryptedNumber.modPow(d, n);
  }

  static class XDataInputStream
      extends DataInputStream {
    public XDataInputStream(InputStream in) {
      super(in);
    }

    /**
     * Reads a 16-bit bit count, then ceil(bits/8) big-endian magnitude bytes. For bits = 1023, len
     * = 1030/8 + 1 = 129, so 128 bytes are read after the zero byte.
     */
    public BigInteger readBigInteger() throws IOException {
      int bits = readShort();
      int len = (short) ((bits + 7) / 8 + 1);
      byte[] ba = new byte[len];
      ba[0] = 0; // leading zero keeps the number positive
      for (int i = 1; i < len; i++)
      {
        ba[i] = readByte();
      }
      return new BigInteger(ba);
    }

    /**
     * Stops at a newline or end of stream, so an immediate end of stream yields "".
     */
    public String readLn() throws IOException {
      int c;
      StringBuffer buf = new StringBuffer();
      while ( ( (c = read()) >= 0) && c != '\n') {
        if (c != '\r') {
          buf.append( (char) c);
        }
      }
      return buf.toString();
    }

    /**
     * Reads a 4-byte length, then that many bytes, decoded with the platform default charset.
     */
    public String readIString() throws IOException {
      int len = readInt(); // int
      byte[] ba = new byte[len];
      for (int i = 0; i < len; i++) {
        ba[i] = readByte();
      }
      return new String(ba);
    }
  }

  /**
   * Loads the key file named by the first argument, prints it, and checks that decrypt(encrypt(x))
   * gives back x.
   */
  public static void main(String[] args)
      throws Exception {
    SSHIdentityInfo identity = new SSHIdentityInfo(args[0]);
    System.out.println(identity);

    BigInteger num = new BigInteger("13294623209476365283464839827364828264394476");
    BigInteger encNum = identity.encrypt(num);
    BigInteger decNum = identity.decrypt(encNum);

    if (num.equals(decNum)) {
      System.out.println("encryption/decryption works fine");
    }
    else {
      System.out.println("*** ERROR *** problems with encryption/decryption!!!");
    }
  }
}
