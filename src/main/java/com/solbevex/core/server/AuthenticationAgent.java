/*
 * Re-checks a user's credentials before a workflow step, through three chained overloads. The
 * request-based entry point takes the server connection and current logon user from the HTTP
 * session. The five-argument form requires the entered name to match that logon user. The
 * four-argument form validates the password against the database and records the attempt as a
 * logon success or failure.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.LogonAttemptCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AuthenticationAgent
	extends BaseAgent
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	public static final void authenticateWorkflowStep (
		HttpServletRequest req,
		int authTypeCode
	)
      throws Exception
    {


        try
        {


            // Passing false means no new session is created; the existing session supplies the
            // plugin and the logon packet.
            HttpSession session = req.getSession(false);

            RemoteBasePlugin plugin  = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon  = (ServerConnectionImpl) plugin.getServerConnection();

            String logonUser = null ;
            String userName = null;

            String remoteAddr = req.getRemoteAddr();

            // Which identity counts as the logon user depends on SessionData.checkLogonMethod:
            // either the logon identifier or the user name.
            if (SessionData.checkLogonMethod())
             // by login name
                logonUser= SessionData.getLogonPacket(session).getUser().getLogonIdentifier();
            else
            // by user name
                logonUser = SessionData.getLogonPacket(session).getUser().getUserName();


            // 2: user name and password authentication
            if( authTypeCode == 2)
            {
                // With type 2 the user must type a name; an empty or absent USERNAME fails as an
                // invalid user or password.
                userName = req.getParameter("USERNAME");
                if (userName == null || "".equals(userName)) {
                    throw new AuthenticationException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_USER_OR_PASSWORD"));
                }
            }
            else // logon authentication
            {
               // Any other type reuses the logon user, so the later name match compares the logon
               // user with itself.
               userName = logonUser;
            }

            String password = req.getParameter("PASSWORD");

            // authenticate everything.
            authenticateWorkflowStep(serverCon, userName, logonUser, password, remoteAddr);
        }
        catch (Exception ex)
        {
          logger.log(LogLevel.DEBUG, ex);
  	      throw ex;
        }
    }

   public static final void authenticateWorkflowStep(
		ServerConnectionImpl serverCon,
        String userName,
        String logonUser,
        String password,
        String remoteAddr
	)
      throws Exception
    {
       // Case is ignored, so 'JSmith' matches 'jsmith'; a different name fails without touching
       // the database.
       if (!userName.equalsIgnoreCase( logonUser ) )
       {
         throw new AuthenticationException(
            ResourceUtil.getMessage("KNTA_Messages", "INVALID_USER_OR_PASSWORD"));
       }

       // The logon user, not the typed name, is passed on for validation.
       authenticateWorkflowStep(serverCon, logonUser, password, remoteAddr);

    }


	protected static final void authenticateWorkflowStep(
		ServerConnectionImpl serverCon,
        String userName,
        String password,
        String remoteAddr
    )
      throws Exception
    {
        DBSession dbs = null;
        String logonUserName = null;
		try
		{
			dbs = serverCon.getNewDBSession();
			Connection conn = dbs.getConnection();

            // Maps the given name to the user to validate; the password is encrypted with
            // PasswordManager before the access check.
            logonUserName = LogonAgent.getUserToValidate(userName,conn);
            LogonAgent.checkUserAccess( logonUserName, PasswordManager.encrypt( password ), true, conn, remoteAddr);
            // if we got here, then it was successful
            LogonAttemptCapsule logcap = new LogonAttemptCapsule(serverCon.getUserID(), 
                                                                 logonUserName, 
                                                                 serverCon.getClientHostname(),
                                                                 true, 
                                                                 null);
            // Only reached when checkUserAccess did not throw, so the attempt is stored as
            // successful.
            LogonAttemptAgent.saveLogonAttempt(serverCon.getServer(), logcap);
       

            logger.log(LogLevel.DEBUG, "Authenticating user " + userName + "for workflow step ");

        }
        catch(AuthenticationException ae)
        {
           // logonUserName is still null here if getUserToValidate threw; the failure is stored
           // with the exception's message name and then rethrown.
           LogonAttemptCapsule logcap = new LogonAttemptCapsule(serverCon.getUserID(), 
                                                                logonUserName, 
                                                                serverCon.getClientHostname(),
                                                                false, 
                                                                ae.getMessageName());
           LogonAttemptAgent.saveLogonAttempt(serverCon.getServer(), logcap);
           throw ae;
        }
        catch (Exception ex)
        {
          logger.log(LogLevel.DEBUG, ex);
          throw ex;
		}
		finally
		{
			// dbs is null when getNewDBSession itself failed, so there is nothing to release.
			if (dbs != null)
			{
				serverCon.releaseDBSession(dbs);
			}
		}
    }

}
