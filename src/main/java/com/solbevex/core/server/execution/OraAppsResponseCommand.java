/*
 * Runs post-processing for commands that drive Oracle Applications patch tools. Each output line
 * goes through filter. filter masks passwords found after connection, credential and answer
 * markers, or equal to the stored apps and sys passwords. It wraps failure lines in red bold HTML
 * and records a relink failure as a response token. Subclasses may override parseForErrorMessages;
 * once it returns true, hasErrors stays set and checkForOtherErrors reports it. getLogID and
 * getOverDestEnvID each borrow a new DB session for one query, release it in finally, and cache
 * the result in a field.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringFilterer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.URLHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class OraAppsResponseCommand extends BaseResponseCommand implements CLStringFilterer, CommandConstants
{
    /**
     * Same text as the literal that filter writes in place of each hidden password.
     */
    public static final String PASSWORD_MASK = "******";
    public static final String P_LOG_SEQ_NO = "P_LOG_SEQ_NO";
    /**
     * Token that filter sets to Y on the response agent when a line reports that adrelink exited
     * with status 1.
     */
    public static final String P_RELINK_FAILED = "P_RELINK_FAILED";
    public static final String P_INIT_FAIL = "XP_INIT_FAIL";
    public static final String WORKER_FAIL = "WORKER_FAIL";
    
    /**
     * Last value returned by getLogID; zero until that method has run.
     */
    protected int logID;
    /**
     * Last value returned by getOverDestEnvID: the environment_id whose environment_name equals
     * destEnvParam.
     */
    protected int overDestEnvID;

    //For masking the passwords in logs.
    protected String appsPassword = null;
    /**
     * filter calls indexOf and equals on both passwords, so each must be non-null before any
     * output is filtered; an empty string turns off masking for that password.
     */
    protected String sysPassword = null;
    
    /**
     * Sticky flag: once parseForErrorMessages reports an error, later filter calls skip that check
     * and this stays true.
     */
    protected boolean hasErrors = false;

    String getCommandParameter(int i)
    {
        // The index is zero-based, and the cast throws ClassCastException if the entry is not a
        // String.
        return (String)cmdParams.get(i);
    }

    int getLogID()
        throws SQLException, AppException
    {
        DBSession dbSession = null;
        Statement statement = null;
        ResultSet rs = null;
        try
        {
            // Each call takes a new value from the sequence, so two calls return two different
            // IDs.
            String sql = "SELECT kdlv_log_id_s.nextval from sys.dual";

            dbSession = commandExecutionAgent.getNewDBSession();
            Connection conn = dbSession.getConnection();
            statement = conn.createStatement();
            rs = statement.executeQuery(sql);
            rs.next();
            logID = rs.getInt(1);
            if(debug)
                debugExeLog.println("logID = " + logID);
        }
        finally
        {
            //Try to save the connection for reuse even when an exception happens.
            DBUtils.hardClose(statement);
            DBUtils.hardClose(rs); 
            // The session is released in finally so it is returned even when the query throws.
            commandExecutionAgent.releaseDBSession(dbSession);
        }
        return logID;
    }
    
    int getOverDestEnvID()
        throws SQLException, AppException
    {
        DBSession dbSession = null;
        PreparedStatement statementDest = null;
        ResultSet rsDest = null;
        try
        {            
            String sqlDest = "SELECT environment_id from KENV_ENVIRONMENTS where environment_name = ?";
            dbSession = commandExecutionAgent.getNewDBSession();
            Connection connDest = dbSession.getConnection();
            statementDest = connDest.prepareStatement(sqlDest);
            statementDest.setString(1, destEnvParam);
            rsDest = statementDest.executeQuery();
            // Only the first matching row is read.
            rsDest.next();
            overDestEnvID = rsDest.getInt(1);
            statementDest.close();
            statementDest = null;
            if(debug)
                debugExeLog.println("overDestEnvID = " + overDestEnvID);
        }
        finally
        {
            //Try to save the connection for reuse even when an exception happens.
            DBUtils.hardClose(statementDest);
            DBUtils.hardClose(rsDest); 
            commandExecutionAgent.releaseDBSession(dbSession);
        }
        return overDestEnvID;
    }
   
    public String filter(String s)
    {
        int k = 0;
        int i;
        do
        {
            if((i = s.indexOf("Connecting to", k)) == -1)
                break;
            int slashPos = s.indexOf("/", i);
            if(slashPos == -1)
                break;
            k = s.indexOf(".", slashPos);
            if(k == -1)
                break;
            s = s.substring(0, slashPos + 1) + "******" + s.substring(k);
        } while(true);
        k = 0;
        do
        {
            if((i = s.indexOf("(The given username/password was: ", k)) == -1)
                break;
            int slashPos = s.indexOf("/", i);
            if(slashPos == -1)
                break;
            slashPos = s.indexOf("/", slashPos + 1);
            if(slashPos == -1)
                break;
            k = s.indexOf(")", slashPos);
            if(k == -1)
                break;
            s = s.substring(0, slashPos + 1) + "******" + s.substring(k);
        } while(true);
        k = 0;
        do
        {
            if((i = s.indexOf("(The answer was: \"", k)) == -1)
                break;
            // This finds the quote that ends the marker, then masks up to the next quote, so "(The
            // answer was: \"abc\")" becomes "(The answer was: \"******\")".
            i = s.indexOf("\"", i);
            if(i == -1)
                break;
            k = s.indexOf("\"", i + 1);
            if(k == -1)
                break;
            s = s.substring(0, i + 1) + "******" + s.substring(k);
        } while(true);
        // A relink failure is flagged on the response agent and logged with a help link; if
        // setting the token fails, the exception is logged and filtering continues.
        if(s.indexOf("adrelink is exiting with status 1") != -1)
        {
            try {
                responseAgent.setToken(P_RELINK_FAILED,"Y");                
            } catch (AppException ae) {
                exeLog.eprintln(ae);
            }
            exeLog
                    .println(ResourceUtil.getMessage("KNTA_Messages","AC_OA_RELINK_FAILED").getMessage() +
                       "<A HREF=\""+ (new URLHelper()).getADRelinkFailedAbsoluteURL() +"\">" +
                       ResourceUtil.getValue("KNTA_Resources", "AC_OA_RELINK_FAILED_LINK.TXT")+"</A>");
           
            s = "<FONT COLOR=red><B>"+ s + "</B></FONT>";            
        }        
        if(s.indexOf("Not relinking executables because there are object modules") != -1)
        {
            exeLog.println(ResourceUtil.getMessage("KNTA_Messages","AC_OA_RELINK_FAIL_PRIOR_FAILURE").getMessage());
            s = "<FONT COLOR=red><B>"+ s + "</B></FONT>";
        }
        if(s.indexOf("to apply in this patch, but AutoPatch did not apply any of them.") != -1)
        {
            s = "<FONT COLOR=red><B>" + s + "</B></FONT>";
        }
        if(s.indexOf("Your parameters in init.ora file are not set up correctly.") != -1)
        {
            exeLog.println(ResourceUtil.getMessage("KNTA_Messages","AC_OA_INIT_ORA_FAILURE").getMessage());
            s = "<FONT COLOR=red><B>" + s + "</B></FONT>";
        }
        // Each matching check wraps the line again, so a line with both "error" and "ORA-" gets
        // nested red bold tags; the "error" check ignores case.
        if(s.toLowerCase().indexOf("error") != -1)
        {
            s = "<FONT COLOR=red><B>" + s + "</B></FONT>";
        }
        //Display oracle errors in red
        if(s.indexOf("ORA-")!=-1)
        	s = "<FONT COLOR=red><B>"+ s + "</B></FONT>";

        //Display apps errors in red
        if(s.indexOf("APP-")!=-1)
        	s = "<FONT COLOR=red><B>"+ s + "</B></FONT>";
        
        if(s.indexOf("At least one of the above schemas has an invalid password.")!=-1)
        	s = "<FONT COLOR=red><B>" +s +"</B></FONT>";
        
        //Hide apps password, sys password in unix logs (when passed in unmasked form).
        while(( i = s.indexOf("/" +appsPassword )) != -1 && !appsPassword.equals(""))
            s = s.substring(0,(i+1)) + "******" + s.substring((i + appsPassword.length()+1));

        // Masks the password when it has a space on each side: the leading space at i is kept and
        // the trailing space stays after the mask, so "x pw y" becomes "x ****** y".
        while(( i = s.indexOf(" " +appsPassword +" " )) != -1 && !appsPassword.equals(""))
            s = s.substring(0,(i+1)) + "******" + s.substring((i + appsPassword.length() +1));

        // Masks a password at the very end of the line, and repeats while the shortened line still
        // ends with it.
        while(s.endsWith(appsPassword) && !appsPassword.equals(""))
            s = s.substring(0,(s.length() - appsPassword.length())) + "******";
        
        // The same three patterns used for the apps password are applied to the sys password.
        while(( i = s.indexOf("/" +sysPassword )) != -1 && !sysPassword.equals(""))
            s = s.substring(0,(i+1)) + "******" + s.substring((i + sysPassword.length()+1));        
        
        while(( i = s.indexOf(" " +sysPassword +" " )) != -1 && !sysPassword.equals(""))
            s = s.substring(0,(i+1)) + "******" + s.substring((i + sysPassword.length() +1));
        
        while(s.endsWith(sysPassword) && !sysPassword.equals(""))
            s = s.substring(0,(s.length() - sysPassword.length())) + "******";            

        //Parse for other error messages...(Depends on the job definition)
        //We check for errors only if hasErrors is false (In the previous call of this method)
        if(!hasErrors)
            hasErrors = parseForErrorMessages(s);
        
        return s;
    }

    /**
     * Decides the outcome of a worker failure from the P_TERM_ON_WORK_FAIL parameter. It returns 2
     * when the parameter resolves to Y and 1 in every other case, including an unresolved
     * parameter or an SQL or application exception.
     */
    public int processWorkerFailure() 
    {
        try 
        {
            if(debug)
                debugExeLog.println("...Processing Worker Failure");
            String str = responseAgent.parseText("[P.P_TERM_ON_WORK_FAIL]");

            // A result equal to the token text itself is treated as a parameter with no value.
            if(str.equals("[P.P_TERM_ON_WORK_FAIL]"))
            {
                if(debug)
                    debugExeLog.println("Terminate on Worker param did not resolve");
                return 1;
            }
            
            if(debug)
                debugExeLog.println("Terminate on Worker Failure is: " + str);
            if(str.equals("Y"))
            {
                exeLog.println("<FONT color=red><B>" + 
                    ResourceUtil.getMessage("KNTA_Messages", "AC_OA_TERM_AFTER_WORK_FAIL") + 
                    "</B></FONT>");
                return 2;
            }
            return 1;
        } catch (SQLException exx) {
            // Exceptions are logged only in debug mode, and the method falls back to 1.
            if(debug) {
                exeLog.println("SQL exception caught in processResponse");
                exeLog.println(exx);
            }
            return 1;
        } catch (AppException aex) {
            if(debug) {
                exeLog.println("App exception caught in processResponse");
                exeLog.println(aex);
            }
            return 1;
        }
    }
    
    //Default behaviour is to not check for error messages in output.
    public boolean parseForErrorMessages(String line)
    {
        // Subclasses return true for a line that signals an error; after that, filter stops
        // calling this method for later lines.
        return false;
    }
    
    public boolean checkForOtherErrors()
    {
        // True once any filtered line has been reported by parseForErrorMessages; nothing in this
        // class resets it.
        return hasErrors;
    }
    
}
