/*
 * Callbacks through which a session reports each packet read or written.
 */
package com.solbevex.core.net.ssh2;

public interface WireListener 
{
    public void packetRead(SSH2ShellSession source, int seq, byte[] packet);
    
    public void packetWrite(SSH2ShellSession source, int seq, byte[] packet);
}
