package com.solbevex.core.net.ssh2;

import java.io.PrintWriter;

/**
 * Writes an SSH2 packet for a reader: a title, the name of its message type, then its bytes
 * sixteen a line, in hexadecimal and as printable characters.
 */
public class PacketPrinter {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final PrintWriter out;

    public PacketPrinter(PrintWriter out) {
        this.out = out;
    }

    public void print(String title, byte[] packet) {
        out.println(title);
        // The first byte is the message type. An empty packet prints only the title and a blank
        // line.
        if (packet.length > 0) {
            out.println("  type " + (packet[0] & 0xff) + " " + SSH2Utils.getMessageName(packet[0] & 0xff)
                    + ", " + packet.length + " bytes");
        }
        for (int off = 0; off < packet.length; off += 16) {
            StringBuffer hex = new StringBuffer();
            StringBuffer text = new StringBuffer();
            for (int i = off; i < off + 16; i++) {
                if (i < packet.length) {
                    int b = packet[i] & 0xff;
                    hex.append(HEX[b >> 4]).append(HEX[b & 0xf]).append(' ');
                    text.append(b >= 32 && b < 127 ? (char) b : '.');
                } else {
                    // Fills in the missing bytes of the last line so the text column stays
                    // aligned.
                    hex.append("   ");
                }
            }
            String offset = Integer.toHexString(off);
            // The offset is zero-padded to four hex digits, e.g. 0x30 gives "0030"; longer offsets
            // print in full.
            out.println("  " + "0000".substring(Math.min(4, offset.length())) + offset + "  " + hex + " " + text);
        }
        out.println();
    }
}
