/*
 * Returns the saved draft requests by first running the create-access check from
 * RequestSecurityController and then querying through the server connection held in the session.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.server.RequestSearchAgent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestDraftListController
{

  public QueryResult loadSavedDraftRequests(HttpServletRequest req) throws Exception
  {

    // Security Check - ensure user can create requests
    RequestSecurityController.checkCreateAccess(req);

    // get Server connection
    HttpSession session = req.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

    // The search agent receives only the connection, so which drafts come back depends on what
    // that connection carries.
    return RequestSearchAgent.loadSavedDraftRequests(serverCon);
  }

}
