package com.solbevex.core.net.ssh2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Used to create a byte stream containing an outgoing SSH message.
 * This class does not add the packet length, padding, or MAC.
 */
public class OutgoingPacket
{
  int type;
  /**
   * The buffer holds only the payload. Packet length, padding and MAC are added somewhere else.
   */
  protected ByteArrayOutputStream  bout = new ByteArrayOutputStream();
  protected SSH2OutputStream       sout = new SSH2OutputStream(bout);

  protected OutgoingPacket(int messageType)
  {
    try
      {
	type = messageType;
	// The message type is always the first byte, which matches where IncomingPacket reads it.
	sout.writeByte(messageType);
      }
    catch (IOException ex)
      {
	throw new RuntimeException(ex.toString());
      }
  }

  /**
   * Returns the type of message.
   */
  public int getMessageType()
  {
    return type;
  }

  /**
   * Get the raw data for this packet.
   */
  public byte[] getBytes()
  {
    return bout.toByteArray();
  }

  /**
   * Write a single byte to the packet.
   */
  public void writeByte(byte value)
  {
    try
      {
	// The write methods ignore IOException; with an in-memory target they are not expected to
	// fail.
	sout.writeByte(value);
      }
    catch (IOException ignore) {}
  }

  /**
   * Write a single boolean value to the packet.
   */
  public void writeBoolean(boolean value)
  {
    try
      {
	sout.writeBoolean(value);
      }
    catch (IOException ignore) {}
  }

  /**
   * Write an int value to the packet.
   */
  public void writeInt(int value)
  {
    try
      {
	sout.writeInt(value);
      }
    catch (IOException ignore) {}
  }

  /**
   * Write an array of bytes to the packet.
   */
  public void writeByteArray(byte[] value)
  {
    try
      {
	sout.writeByteArray(value);
      }
    catch (IOException ignore) {}
  }

  /**
   * Write a string value in UTF format to the packet.
   */
  public void writeUTF(String value)
  {
    try
      {
	sout.writeUTF(value);
      }
    catch (IOException ignore) {}
  }

  /**
   * Write a string value in ASCII format to the packet.
   */
  public void writeASCII(String value)
  {
    try
      {
	sout.writeASCII(value);
      }
    catch (IOException ignore) {}
  }

  /**
   * Write a BigInteger value to the packet.
   */
  public void writeBigInteger(BigInteger value)
  {
    try
      {
	sout.writeBigInteger(value);
      }
    catch (IOException ignore) {}
  }

  /**
   * Clear the packet
   */
  public void clear()
  {
    // This also removes the type byte, so after clear the bytes no longer begin with the message
    // type, while getMessageType still returns the original type.
    bout.reset();
  }
}
