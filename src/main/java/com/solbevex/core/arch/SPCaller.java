package com.solbevex.core.arch;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Wrapper on the process for calling stored procedures.  See StoredProcedureInfo
 * for working details.
 * 
 * Be sure to set logging level and UserId before calling any SPs.
 */
public class SPCaller
{
   private Integer userID = null;
   private StoredProcedureInfo spi;
   private Connection con;
   private LogLevel logLevel = LogLevel.ERROR;
   private StringBuffer messageNameBuf = new StringBuffer();
   
   /**
    * Construct an SPCaller using information previously registered (see static register method)
    * for a particular stored procedure.
    */
   public SPCaller(String packageName, String spName)
   {
      spi = StoredProcedureInfo.get(packageName, spName);
      if (spi == null)
      {
         throw new IllegalArgumentException("SP has not been registered: " + packageName + "." + spName);
      }
   }

   /**
    * Construct an SPCaller using information supplied at construction time.
    * The stored procedure is registered with the given in/out parameters
    * before it is looked up.
    */
   public SPCaller(String packageName, String spName, String[] ins, String[] outs, int[] outTypes)
   {
      // Registers the parameter layout first, so the lookup below finds it; this replaces any
      // layout already registered under the same names.
      register(packageName, spName, ins, outs, outTypes);
      spi = StoredProcedureInfo.get(packageName, spName);
   }
   
   public static void register(String packageName, String spName, String[] ins, String[] outs, int[] outTypes)
   {
      StoredProcedureInfo.configure(packageName, spName, ins, outs, outTypes);
   }
   
   public void setUserID(Integer userID)
   {
      this.userID = userID;
   }
   
   public Integer getUserID()
   {
      return this.userID;
   }
   
   public void setUserDebugLevel(LogLevel logLevel)
   {
      this.logLevel = logLevel;
   }
   
   public LogLevel getLogLevel()
   {
      return logLevel;
   }
   
   
   public void setConnection(Connection con)
   {
      this.con = con;
   }
   
   public Connection getConnection()
   {
      return this.con;
   }
   
   public Object[] call(Object[] ins) throws AppException
   {
      CallableStatement cs = null;
      
      try
      {
         // Checked before any database work, so a missing user ID fails without preparing a
         // statement.
         if (userID == null)
         {
            throw new PersistenceException("userID not set");
         }
         // Must run before prepareCall, which uses spi.sql.
         spi.configure(con);
         
         cs = con.prepareCall(spi.sql);
         // Core parameters go in before the caller's inputs, and outputs are registered before
         // execution as CallableStatement requires.
         spi.setCoreParameters(logLevel.getDBLogLevel(), userID, cs);
         spi.setInParameters(ins, cs);
         spi.registerOutParameters(cs);
         cs.executeUpdate();
         // The message name buffer is shared across calls on this SPCaller, so it carries whatever
         // extractOuts writes into it.
         return spi.extractOuts(cs, messageNameBuf);
      }
      catch (SQLException ex)
      {
         // SQL failures are wrapped in AppException; the statement is still closed in finally, and
         // a close failure is ignored so it cannot hide the original error.
         throw new AppException(ex);
      }
      finally
      {
         if (cs != null)
         {
            try
            {
               cs.close();
            }
            catch (SQLException sqle)
            {
               // swallow
            }
         }
      }
   }
   
   public String getMessageName()
   {
      String s = messageNameBuf.toString();
      // An empty buffer is reported as null.
      if (s != null && !s.equals(""))
      {
         return s;
      }
      return null;
   }
}
