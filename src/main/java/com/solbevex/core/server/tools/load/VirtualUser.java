/*
 * Base class for load-test threads, each acting as one simulated client of the remote server;
 * subclasses supply run. init must come first, because it stores the URL, Properties, Timer and
 * LoadTestDriver that the other methods read, and it names the thread. logon looks the server up
 * through a new ObjectBroker, logs on, wraps the returned LogonPacket in a ClientConnection and
 * reports to the driver. logoff reports to the driver and then closes the client and broker. Both
 * hold a lock shared by every instance, so only one virtual user connects or disconnects at a
 * time, and the param helpers turn string properties into typed values with defaults.
 */
package com.solbevex.core.server.tools.load;

import com.solbevex.core.client.ClientConnection;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.PasswordExpiredException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.LicenseException;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.rmi.NotBoundException;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A virtual user can be used to drive a synthetic load against the application
 * server. You must extend this class to produce a user behavior of choice.
 */

public abstract class VirtualUser extends Thread
{

   protected String url;
   protected RemoteISIntegrityServer server;
   protected String username;
   protected String passwd;
   protected ObjectBroker broker;
   protected ClientConnection client;
   protected LogonPacket logonPacket;
   protected Properties params;
   protected static SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
   protected Timer timer;
   protected LoadTestDriver driver;
   /**
    * Static and shared by all subclasses, so thread numbers run across types, for example MyUser#0
    * and then OtherUser#1.
    */
   static int counter = 0;
   /**
    * Static monitor that serialises logon and logoff across every virtual user in the process.
    */
   protected static Object lock = new Object();

   public void init(String url, Properties params, Timer timer, LoadTestDriver driver)
   {

      this.url = url;
      server = null;
      this.params = params;
      this.timer = timer;
      this.driver = driver;
      setName(getClass().getName() + "#" + counter++);
      log("initialized");
   }

   /**
    * Logs on to the server and notifies the driver once a connection exists.
    * This enables the driver to track state and present the user with
    * pertinent information.
    */

   protected void logon(String username, String passwd) throws RemoteException, AuthenticationException, PasswordExpiredException, AppException, LicenseException
   {

      long startTime;
      long finalTime;
      String clientAddress;
      boolean alive = false;
      try
      {
         try
         {
            // Held across the property write, lookup and logon, so one user's hostname setting and
            // logon finish before another user's begin.
            synchronized (lock)
            {
               // get the client address from the machine.
               try
               {
                  clientAddress = InetAddress.getLocalHost().getHostAddress();
                  // This property is JVM-wide, so every virtual user in the process shares it; it
                  // is not set when the host cannot be resolved.
                  System.getProperties().put("com.solbevex.rmi.server.hostname", clientAddress);
               }
               catch (UnknownHostException ex)
               {
                  clientAddress = "UNKNOWN";
               }
               // The logged time covers broker creation, lookup, logon and ClientConnection setup;
               // for example, a start of 1000 and an end of 1250 logs connected (250 ms).
               startTime = System.currentTimeMillis();
               broker = new ObjectBroker();
               server = (RemoteISIntegrityServer) broker.lookup(this.url);

               // Authentication, password-expiry, licence, application and remote failures
               // propagate to the caller, and the finally block still runs.
               logonPacket = server.logon(username, PasswordManager.encrypt(passwd), clientAddress);
               client = new com.solbevex.core.client.ClientConnection(logonPacket);
               finalTime = System.currentTimeMillis();
               log("connected" + " (" + (finalTime - startTime) + " ms)");
               alive = true;
            }
         }
         catch (NotBoundException ex)
         {
            ex.printStackTrace();
            // Ends the whole JVM with status 1, which stops every virtual user and not just this
            // one.
            System.exit(1);
         }
         catch (MalformedURLException ex)
         {
            ex.printStackTrace();
            System.exit(1);
         }
      }
      finally
      {
         // The driver hears only about logons that produced a client; a driver exception is
         // logged, so it cannot replace the logon's own outcome.
         if (this.client != null)
         {
            try
            {
               this.driver.notifyLogonCompleted(this);
            }
            catch (Exception ex)
            {
               log(ex.toString());
            }
            // A client that was not marked alive is closed and cleared, so isConnected then
            // reports false.
            if (!alive)
            {
               this.client.close();
               this.client = null;
               broker.close();
               broker = null;
            }
         }
      }
   }

   /**
    * Return the currently open server connection.
    */

   public RemoteServerConnection getServerConnection()
   {
      // Needs a completed logon; after logoff, logonPacket is null and this throws
      // NullPointerException.
      return logonPacket.getServerConnection();
   }

   public RemoteBasePlugin getBasePlugin()
   {
      return (RemoteBasePlugin) logonPacket.getPluginByName("Base");
   }

   public abstract void run();

   /**
    * Notifies the driver of the logoff and closes the connection. This enables
    * the driver to track state and present the user with pertinent information.
    */

   public void logoff() throws RemoteException
   {
      try
      {
         // The driver is notified before the connection closes, and it is notified even when
         // nothing is open.
         driver.notifyLogoffCompleted(this);
      }
      catch (InterruptedException ex)
      {
         // Interruption is rethrown unchecked with only its message, and the close below is
         // skipped.
         throw new RuntimeException(ex.getMessage());
      }
      synchronized (lock)
      {
         if (this.client != null)
         {
            this.client.close();
            broker.close();
            this.client = null;
            this.logonPacket = null;
            this.server = null;
            log("disconnected");
         }
      }
   }

   public boolean isConnected()
   {
      return this.client != null;
   }

   public String getStringParam(String name, String _default)
   {
      String val = params.getProperty(name);
      if (val == null)
      {
         return _default;
      }
      return val;
   }

   public long getLongParam(String name, long _default)
   {
      String val = params.getProperty(name);
      if (val == null)
      {
         return _default;
      }
      // A present but non-numeric value throws NumberFormatException instead of falling back to
      // the default; getIntParam does the same.
      return Long.parseLong(val);
   }

   public int getIntParam(String name, int _default)
   {
      String val = params.getProperty(name);
      if (val == null)
      {
         return _default;
      }
      return Integer.parseInt(val);
   }

   public int getRandomIntParamFromList(String name, int _default)
   {
      String val = params.getProperty(name);
      if (val == null)
      {
         return _default;
      }
      // Parentheses, commas and spaces all separate tokens, so values such as (10, 20, 30) and
      // 10,20,30 are read the same way.
      StringTokenizer tokens = new StringTokenizer(val, "(), ");
      int count = tokens.countTokens();
      // pos lies in 0..count-1; with three tokens, a random value of 0.6 gives round(1.2) = 1,
      // which returns 20. Because of the rounding, the first and last tokens get half the chance
      // of the inner ones.
      int pos = (int) Math.round((count - 1) * Math.random());
      // skip the tokens before the chosen position
      while (pos-- > 0)
      {
         tokens.nextToken();
      }
      // A value that holds no tokens makes this throw NoSuchElementException.
      return Integer.parseInt(tokens.nextToken());
   }

   public void log(String message)
   {

      String time = formatter.format(new Date());
      System.out.println(time + ":" + this.getName() + ": " + message);
   }
}
