package com.solbevex.core.net.ssh2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Represents an incoming packet.
 */
public class IncomingPacket
{
  /**
   * The packet data, starting with the message identifier.
   */
  protected byte[] data;
  /**
   * off and len are stored but have no effect on reading, which always covers the whole of data
   * after byte 0.
   */
  protected int off;
  protected int len;
  protected int seq;

  protected ByteArrayInputStream  bin;
  protected SSH2InputStream       sin;

  protected IncomingPacket(int seq, byte[] data)
  {
    this(seq, data, 0, data.length);
  }

  protected IncomingPacket(int seq, byte[] data, int off, int len)
  {
    // verify the packet buffer since we will call data[0]
    if (data.length == 0)
      throw new RuntimeException("empty packet");

    this.data = data;
    this.seq = seq;
    this.off = off;
    this.len = len;
    // The reader starts after the type byte, so the first read returns the first field of the
    // payload.
    bin = new ByteArrayInputStream(data, 1, data.length-1);
    sin = new SSH2InputStream(bin);
  }

  /**
   * Returns the type of message.
   */
  public int getMessageType()
  {
    // The byte is sign-extended, so types of 128 and above would come back negative.
    return (int)data[0];
  }

  /**
   * Returns the raw byte data for the packet.
   */
  public byte[] getBytes()
  {
    return data;
  }

  /**
   * Returns the sequence number of the packet.
   */
  public int getSequenceNo()
  {
    return seq;
  }

  /**
   * Reset the reader to the beginning of the packet.
   */
  public void reset()
  {
    // The stream has not been marked, so reset goes back to its start, just after the type byte,
    // not to data[0].
    bin.reset();
  }

  /**
   * Read a single byte from the packet.
   */
  public byte readByte()
  {
    try
      {
	return sin.readByte();
      }
    catch (IOException ex)
      {
	// Only the message of the IOException is kept, so running out of data becomes an unchecked
	// exception without its original cause.
	throw new RuntimeException(ex.getMessage());
      }
  }

  /**
   * Read a single boolean value from the packet.
   */
  public boolean readBoolean()
  {
    try
      {
	return sin.readBoolean();
      }
    catch (IOException ex)
      {
	throw new RuntimeException(ex.getMessage());
      }
  }

  /**
   * Read an int value from the packet.
   */
  public int readInt()
  {
    try
      {
	return sin.readInt();
      }
    catch (IOException ex)
      {
	throw new RuntimeException(ex.getMessage());
      }
  }

  /**
   * Read an array of bytes from the packet.
   */
  public byte[] readByteArray()
  {
    try
      {
	return sin.readByteArray();
      }
    catch (IOException ex)
      {
	throw new RuntimeException(ex.getMessage());
      }
  }

  /**
   * Read a string value in UTF format from the packet.
   */
  public String readUTF()
  {
    try
      {
	return sin.readUTF();
      }
    catch (IOException ex)
      {
	throw new RuntimeException(ex.getMessage());
      }
  }

  /**
   * Read a string value in ASCII format from the packet.
   */
  public String readASCII()
  {
    try
      {
	return sin.readASCII();
      }
    catch (IOException ex)
      {
	throw new RuntimeException(ex.getMessage());
      }
  }

  /**
   * Read a BigInteger value from the packet.
   */
  public BigInteger readBigInteger()
  {
    try
      {
	return sin.readBigInteger();
      }
    catch (IOException ex)
      {
	throw new RuntimeException(ex.getMessage());
      }
  }

  /**
   * Skip the specified number of bytes.
   */
  public void skip(int bytes)
  {
    try
      {
	sin.skip(bytes);
      }
    catch (IOException ex)
      {
	throw new RuntimeException(ex.getMessage());
      }
  }
}
