/*
 * Runs a TCPTunnel between a loopback client and a loopback server that returns each byte
 * upper-cased, and checks that six bytes make the round trip through both directions of the
 * tunnel.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The tunnel forwards a loopback connection to a loopback echo server and back. */
public class TCPTunnelTest {

    /**
     * Binds port 0 to get a port the system reports free, then closes the socket so the tunnel can
     * bind that port.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test(timeout = 20000)
    public void forwardsBytesBothWays() throws Exception {
        final ServerSocket echo = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread echoThread = new Thread() {
            public void run() {
                try {
                    Socket s = echo.accept();
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    int c;
                    while ((c = in.read()) != -1) {
                        // Upper-casing lets the test tell the reply apart from the bytes it sent.
                        out.write(Character.toUpperCase((char) c));
                        out.flush();
                    }
                    s.close();
                } catch (Exception ignore) {
                }
            }
        };
        echoThread.setDaemon(true);
        echoThread.start();

        int port = freePort();
        TCPTunnel tunnel = new TCPTunnel(port, "127.0.0.1", echo.getLocalPort(), false);
        tunnel.setDaemon(true);
        tunnel.start();

        Socket client = null;
        // The tunnel starts listening on its own thread, so the connection is retried every 100
        // ms, up to 50 times, until it is accepted.
        for (int i = 0; i < 50 && client == null; i++) {
            try {
                client = new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException notYet) {
                Thread.sleep(100);
            }
        }
        client.getOutputStream().write("tunnel".getBytes("US-ASCII"));
        client.getOutputStream().flush();
        byte[] back = new byte[6];
        // readFully blocks until all six bytes are back, since the server writes them one at a
        // time.
        new DataInputStream(client.getInputStream()).readFully(back);
        assertEquals("TUNNEL", new String(back, "US-ASCII"));

        // closing the tunnel's connections while the client still holds its end
        tunnel.closeAll();
        client.close();
        echo.close();
    }
}
