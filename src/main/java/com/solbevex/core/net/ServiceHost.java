package com.solbevex.core.net;

import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.RuntimeTokenParseable;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.StringUtils;

public class ServiceHost implements RuntimeTokenParseable
{  
   protected String hostname;
   protected String ntDomain;
   protected String username;
   protected String password;

   public ServiceHost ()  { }

   public ServiceHost (String hostname, String username, String password)
   {
      this (hostname, username, null, password);
   }

   public ServiceHost (String hostname, String username, String ntDomain, String password)
   {
      this.hostname = hostname;
      
      // An empty domain is turned into null, so the later null checks treat it as absent.
      if (ntDomain != null && ntDomain.equals(""))
         ntDomain = null;
      this.ntDomain = ntDomain;
      
      if (username != null)
      {
         // A backslash in the user name overrides the ntDomain argument. Only the first backslash
         // splits: "CORP\alice" gives domain "CORP" and user "alice", while "A\B\C" gives domain
         // "A" and user "B\C".
         int i = username.indexOf("\\");
         
         if (i != -1)
         {
            this.ntDomain = username.substring(0,i);
            username = username.substring(i+1);            
         }
      }
      
      this.username = username;
      this.password = password;
   }
   
   public String getHostname ()  {
      return hostname;
   }

   public String getNTDomain ()  {
      return ntDomain;
   }
   
   public String getUsername ()  {
      return username;
   }

   public void setHostname (String hostname)
   {
      this.hostname = hostname;
   }

   public void setUsername (String username)
   {
      this.username = username;
   }

   public void setPassword (String password)
   {
      this.password = password;
   }

   /**
    * Reverses the constructor's split, returning "CORP\alice" when a domain is set and the bare
    * user name otherwise.
    */
   public String getUsernameWithNTDomain ()
   {
      if (ntDomain == null)
         return username;
      else
         return new StringBuffer().append(ntDomain).append("\\").append(username).toString();
   }

   public String getPassword ()
   {
      return password;
   }
   
   public void parseRuntimeTokens (BaseCommand baseCommand)
   {
      hostname = baseCommand.parseTokens (hostname);
      ntDomain = baseCommand.parseTokens (ntDomain);
      username = baseCommand.parseTokens (username);
      password = baseCommand.parseTokens (password);
   }
   
   /**
    * Overloads rather than overrides Object.equals, so callers of equals(Object) do not reach it.
    * Hostname must be non-null on this side, because equals is called on it directly.
    */
   public boolean equals (ServiceHost host)
   {
      if (getHostname().equals(host.getHostname())
            && (getUsername() == null ? host.getUsername() == null : getUsername().equals(host.getUsername()))
            && (getPassword() == null ? host.getPassword() == null : getPassword().equals(host.getPassword())))
      {
         // Domains match only when both are null or both are equal. A null on one side alone falls
         // through to false.
         if (getNTDomain() == null && host.getNTDomain() == null)
            return true;
         
         if (getNTDomain() != null && host.getNTDomain() != null)
            return getNTDomain().equals(host.getNTDomain());
      }
      return false;
   }
   
   public void print (ExecutionLog exeLog, String protocol)
   {
      // A width of 10 fits "Username: ". It grows to 11 when a domain is printed, so the labels
      // line up with "NT Domain: ".
      int rpad = 10;
      
      if (ntDomain != null)
         rpad++;
         
      exeLog.print(StringUtils.rightPad("Protocol: ", rpad));
      exeLog.println(protocol);
      
      exeLog.print(StringUtils.rightPad("Host: ", rpad));
      exeLog.println(hostname);

      exeLog.print(StringUtils.rightPad("Username: ", rpad));
      exeLog.println(username);
      
      if (ntDomain != null)
         exeLog.println("NT Domain: " + ntDomain);      
   }
}
