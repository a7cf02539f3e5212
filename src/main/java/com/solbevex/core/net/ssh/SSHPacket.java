package com.solbevex.core.net.ssh;

/**
 * One packet of the SSH 1.5 protocol as the application sees it: its message type and its
 * data (what follows the type byte, without padding or check bytes).
 */
public class SSHPacket
{
   protected byte   type;
   protected byte[] data;

   /**
    * The array is kept as given, so later changes to the caller's array show in the packet.
    */
   public SSHPacket (byte type, byte[] data)
   {
      this.type = type;
      this.data = data;
   }

   public byte getType ()
   {
      return type;
   }

   public byte[] getData ()
   {
      return data;
   }
}
