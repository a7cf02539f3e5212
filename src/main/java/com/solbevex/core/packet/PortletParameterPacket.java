package com.solbevex.core.packet;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;

import java.util.TimeZone;

import javax.servlet.http.HttpSession;

/**
 * <p>This class helps to save the backing storage of portlet parameters. The class has fields
 * which can hold a reference to the current HttpSession or to the server connection impl.
 * These are used to look up the server connection, the user regional settings and the time zone.</p>
 */
public class PortletParameterPacket extends HashMapParameterPacket {

  protected HttpSession session = null;
  protected ServerConnectionImpl serverCon = null;

  public void setSession(HttpSession session) {
    this.session = session;
  }

  public HttpSession getSession() {
    return session;
  }
  
  public void setServerConnection(ServerConnectionImpl serverCon) {
    this.serverCon = serverCon;
  }

  public ServerConnectionImpl getServerConnection() {
    // An explicit server connection takes precedence over the session.
    if (serverCon != null) {
      return serverCon;
    }
    if (session != null) {
      try {
        return (ServerConnectionImpl) SessionData.getRemoteBasePlugin(session).getServerConnection();
      } catch (RemoteException ex) {
        // A remote failure is reported as null, the same as having no connection.
        return null;
      }
    }
    return null;
  }

  public UserRegionalSettingsCapsule getUserRegionalSettings() {
    // Here the session takes precedence, the reverse of getServerConnection's order.
    if (session != null) {
      return SessionData.getUserRegionalSettingsCapsule(session);
    } else if (serverCon != null) {
      return serverCon.getUserRegionalSettingsCapsule();
    } else {
      // Callers must have set a session or a server connection first.
      throw new IllegalStateException("No reference to web session or server connection available");
    }
  }

  public TimeZone getTimeZone() {
    if (session != null) {
      return SessionData.getTimeZone(session);
    } else if (serverCon != null) {
      return serverCon.getServerTimeZone();
    } else {
      throw new IllegalStateException("No reference to web session or server connection available");
    }  
  }
  
}
