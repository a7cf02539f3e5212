package com.solbevex.core.util;

import com.solbevex.core.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Forwards TCP connections accepted on a local port to a target host and
 * port, and copies the responses back.  Each connection prints its start
 * and the number of bytes copied in each direction when it stops.
 *
 * Usage:
 *     java com.solbevex.core.util.TCPTunnel [-verbose] port target-hostname target-port
 */
public class TCPTunnel extends Thread {
   int port;
   String targetHost;
   int targetPort;
   /**
    * Incremented without synchronization. Only the accept thread creates connections, so ids stay
    * unique.
    */
   int connectionID = 0;  // it's a counter
   boolean verbose = false;
   List connections = new ArrayList();

   public TCPTunnel(int port, String targetHost, int targetPort, boolean verbose) {
      super("Tunnel");
      this.port = port;
      this.targetHost = targetHost;
      this.targetPort = targetPort;
      this.verbose = verbose;
   }

   public void run() {
      ServerSocket ss = null;
      try {
         ss = new ServerSocket(port);
         while (!interrupted()) {
            // block, waiting for incoming connection
            Socket s = ss.accept();
            handleConnection(s);
         }
      } catch (IOException ex) {
         ex.printStackTrace();
      } finally {
         if (ss != null) {
            try {
               ss.close();
            } catch (IOException ignore) {
            }
         }
         // release the logger's per-thread resources
         Logger.cleanupForThread();
      }
      System.out.println("Tunnel closed");
   }

   public void close() throws IOException {
      interrupt();
      // The self-connection is itself passed to handleConnection and opens one tunnel to the
      // target before the loop sees the interrupt.
      Socket s = new Socket("localhost" , port);  // connect to self to unblock accept()
      s.close();
   }

   /**
    * Closes connections whose client side uses the given remote port. The loop runs over a copy
    * of the list, because stop removes entries from the list and takes its lock.
    */
   public void close(int port) {
      Object[] list;
      synchronized (connections) {
         list = connections.toArray();
      }
      for (int i = list.length - 1; i >= 0; --i) {
         TunnelConnection c = (TunnelConnection) list[i];
         if (c.src.getPort() == port) {
            c.stop();
         }
      }
   }

   public void closeAll() {
      Object[] list;
      synchronized (connections) {
         list = connections.toArray();
      }
      for (int i = list.length - 1; i >= 0; --i) {
         TunnelConnection c = (TunnelConnection) list[i];
         c.stop();
      }
   }

   protected void handleConnection(Socket s) {
      try {
         TunnelConnection con = new TunnelConnection(s);
         con.start();
      } catch (IOException ex) {
         ex.printStackTrace();
         try {
            s.close();
         } catch (IOException ignore) { }
      }
   }

   class TunnelConnection {
      // accepted client socket
      Socket src;
      // socket to the target host
      Socket dst;
      // copies from source to destination
      StreamCopier t1 = null;
      // copies from destination to source
      StreamCopier t2 = null;
      /**
       * Reads and increments the outer tunnel's counter when the connection is built.
       */
      int id = connectionID++;

      public TunnelConnection(Socket src) throws IOException {
         this.src = src;
         dst = new Socket(targetHost, targetPort);
         print("start: [src=" + src.getPort() + ",dst=" + dst.getLocalPort() + "]");
      }

      public Socket getSource() {
         return src;
      }

      public Socket getDest() {
         return dst;
      }

      protected void print(String s) {
         System.out.println("[" + id + "] " + s);
      }

      /**
       * Both copier threads are created before either starts. If getting a stream fails, stop
       * returns at once because t1 or t2 is null.
       */
      public synchronized void start() {
         try {
            t1 = new StreamCopier(src.getInputStream(), dst.getOutputStream(), this, "-->");
            t2 = new StreamCopier(dst.getInputStream(), src.getOutputStream(), this, "<--");
            // when either copier finishes, it calls owner.stop() which closes all the sockets
            t1.start();
            t2.start();

            // keep track of all connections so server can be terminated at will
            synchronized (connections) {
               connections.add(this);
            }
         } catch (IOException ex) {
            stop();
         }
      }

      public synchronized void stop() {
         // The null check makes stop run only once, even though both copiers and close calls may
         // reach it.
         if (t1 == null || t2 == null) {
            return;
         }

         // Removal takes the list lock while this connection's monitor is held; close and closeAll
         // call stop without holding the list lock.
         synchronized (connections) {
            connections.remove(this);
         }

         print("stop: " + src.getPort() + " src-to-dst:" + t1.byteCount
               + ", dst-to-src=" + t2.byteCount + " bytes");
         // Interrupting a copier does not unblock its read; closing the sockets below does.
         t1.interrupt();
         t1 = null;
         t2.interrupt();
         t2 = null;

         try {
            src.close();
         } catch (IOException ignore) {
         }

         try {
            dst.close();
         } catch (IOException ignore) {
         }
      }
   }

   class StreamCopier extends Thread {
      InputStream src;
      OutputStream dst;
      TunnelConnection owner;
      byte[] buf;
      long byteCount;
      String dir;

      public StreamCopier(InputStream src, OutputStream dst, TunnelConnection owner, String dir) {
         this.src = src;
         this.dst = dst;
         this.owner = owner;
         this.dir = dir;
         buf = new byte[1024];
         byteCount = 0;
      }

      public void run() {
         while (!interrupted()) {
            try {
               // read what is available, but at least one byte (blocking)
               int n = Math.min(src.available(), buf.length);
               if (n == 0) {
               	n = 1;
               }
               int c = src.read(buf, 0, n);

               if (c < 0) {
                  // he's gone away; I'll go away too
                  owner.stop();
                  return;
               } else {
                  byteCount += c;
                  if (verbose) {
                     owner.print(dir + "  " + c + "/" + byteCount);
                  }
                  // no one else is changing buf, so no synchronization is needed
                  dst.write(buf, 0, c);
               }
            } catch (IOException ex) {
               owner.stop();
               return;
            } catch (Throwable e) {
               owner.stop();
               // Errors are rethrown after the tunnel is closed, so they are not hidden.
               throw e;
            }
         }
         owner.stop();
      }
   }  // StreamCopier


   /**
    * Local console input handled:
    *         close port - close this port
    *         close all - close all ports
    */
   public static void main(String[] args) throws Exception {
      if (args.length < 3) {
         System.err.println("Usage: java com.solbevex.core.util.TCPTunnel -verbose port target-hostname target-port");
         System.exit(1);
      }

      int x = 0;
      // The -verbose flag is only recognised as the first argument, and it shifts the other
      // arguments by one.
      boolean verbose = args[0].equals("-verbose");
      if (verbose) {
         x = 1;
      }
      System.out.println("listening on port " + args[x] + ", tunnel to " + args[x + 1] + ":"
            + args[x + 2]);

      TCPTunnel t = new TCPTunnel(Integer.parseInt(args[x]), args[x + 1], Integer.parseInt(args[x + 2]), verbose);

      t.start();

      // process console input
      BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
      String line = null;
      while ((line = stdin.readLine()) != null) {
         // command is "close port" or "close all"
         if (line.startsWith("close")) {
            // Any argument other than "all" must parse as a port number.
            String arg = line.substring(5).trim();
            if (arg.equals("all")) {
               t.closeAll();
            } else {
               try {
                  t.close(Integer.parseInt(arg));
               } catch (NumberFormatException ex) {
                  System.err.println("Usage: close port | close all");
               }
            }
         }
      }
   }  // main
}  // TCPTunnel
