package com.solbevex.core.net.ssh2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * An example WireListener used for debugging.  This class outputs
 * the type of each packet sent or received to stdout, along with the
 * contents of channel data packets.
 */
public class DebugWireListener implements WireListener
{
  /**
   * Called when a packet is received.
   *
   * @param src the session that received the packet
   * @param seq the sequence number of the packet
   * @param packet the packet being received
   */
  public void packetRead(SSH2ShellSession src, int seq, byte[] packet)
  {
    // All output goes through the synchronized packetInfo, so lines from reads and writes are not
    // interleaved.
    packetInfo(src, packet, seq, true);
  }

  /**
   * Called when a packet is sent.
   *
   * @param src the session that is sending the packet
   * @param seq the sequence number of the packet
   * @param packet the packet being sent
   */
  public void packetWrite(SSH2ShellSession src, int seq, byte[] packet)
  {
    packetInfo(src, packet, seq, false);
  }

  public synchronized void packetInfo(SSH2ShellSession src, byte[] packet, int seq, boolean incoming)
  {
    try
      {
	// The packet starts with its message type byte. The packet length, padding and MAC are not
	// part of it.
	SSH2InputStream sin = new SSH2InputStream(new ByteArrayInputStream(packet));
	byte type = sin.readByte();
	System.out.println("PACKET[" + src + "," + seq + "] " + 
			   SSH2Utils.getMessageName(type) + "\n");

	// if this is a channel data packet then display the contents
	if (type == 94)
	  {
	    sin.readInt();
	    packetDetail(sin.readUTF());
	  }

	// if this is an extended channel data packet then display the contents
	else if (type == 95)
	  {
	    sin.readInt();
	    sin.readInt();
	    packetDetail(sin.readUTF());
	  }
	System.out.println();
      }
    catch (IOException ex)
      {
	// A packet that is too short for its type only prints a trace; the transfer itself is not
	// interrupted.
	ex.printStackTrace();
      }
  }

  private void packetDetail(String s)
  {
    StringBuffer buf = new StringBuffer();
    buf.append("s[" + s.length() + "] = {");
    for (int i=0; i<s.length(); i++)
      {
	if (i > 0)
	  buf.append(", ");

	// Characters from 32 to 128 are shown quoted. Everything else is shown as uppercase hex.
	if (s.charAt(i) >= 32 && s.charAt(i) <= 128)
	  {
	    buf.append("'");
	    buf.append(s.charAt(i));
	    buf.append("'");
	  }
	else
	  {
	    buf.append("0x");
	    buf.append(Integer.toHexString((int)s.charAt(i)).toUpperCase());
	  }
      }
    buf.append("}");
    System.out.println(buf.toString());
  }
}
