package com.solbevex.src.web.util;

import com.solbevex.core.arch.Home;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.sc.bean.User;
import com.solbevex.src.security.UserCredentials;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Implements SRCWebConstants only to use its constants without qualification; the interface
 * declares no methods.
 */
public class SRCWebUtil
  implements SRCWebConstants
{

  public static UserCredentials buildUserCredentials(
    HttpServletRequest request)
    throws Exception
  {
    // A null requested-for id yields credentials for the logged-in user.
    return buildUserCredentials(request, null);
  }

  /**
   * Build the user creds to do a requested operation. If the requested user is
   * null then return the user from the request
   *
   * @param request Contains the session that may have user info.
   * @param requestedForId The id for the requested user or null if none is specified.
   * @return User creds for performing the requested operation.
   */
  public static UserCredentials buildUserCredentials(
    HttpServletRequest      request,
    String                  requestedForId)
    throws Exception
  {
    HttpSession        session = request.getSession(false);
    RemoteBasePlugin   plugin  = SessionData.getRemoteBasePlugin(session);
    // The cast throws ClassCastException if the plugin returns any other connection type.
    RemoteServerConnection rsc     = (ServerConnectionImpl)plugin.getServerConnection();

    // First get the user that will be used to determine which roles are
    // authorized They will either be passed in the session or specified as
    // requested for.
    User   requestedForUser = null;

    // Need to find out which role this user can modify.            
    if (WebUtils.isNotEmpty(requestedForId))
      requestedForUser = (User) Home.load(userClass==null?(userClass=classForName("com.solbevex.sc.bean.User")):userClass, new Integer(requestedForId), rsc);
       

    // Falls back to the logged-on user when no id was given or no user was loaded.
    if (requestedForUser == null)
    {
      /** -------------------------------------------------------------------- */
      /** Get the logon packet and user */
      /** -------------------------------------------------------------------- */
      LogonPacket lp = SessionData.getLogonPacket(session);
      requestedForUser = lp.getUser();
    }

    // For each user get their security groups and org units
    List          securityGroups = requestedForUser.getSecurityGroups(rsc);
    List          orgUnits = requestedForUser.getOrgUnits(rsc);
    // The credentials combine the chosen user with that user's security groups and org units, both
    // read over the same connection.
    UserCredentials uc =
                    new UserCredentials(requestedForUser, 
                                        securityGroups, 
                                        orgUnits
                                       );

    return uc;
  }
  
  /**
   * Cache for the User class. A race can at most repeat Class.forName, which returns the same
   * Class object.
   */
  static Class userClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError so callers need not declare
   * it.
   */
  static Class classForName(String className)
  {
	  try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
  }

}
