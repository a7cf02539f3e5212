/*
 * Loads the security group named by the SECURITY_GROUP_ID URL parameter, plus its partial user
 * list, into instance fields that the getters return afterwards. The group's Class is resolved
 * once by name, kept in a static field and handed to Home.load.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.sc.bean.SecurityGroup;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SecurityGroupInfoController {
	protected SecurityGroup securityGroup;

	protected List users;

	public static final String SECURITY_GROUP_ID = "SECURITY_GROUP_ID";

	// lazily resolved class reference for SecurityGroup
	static Class securityGroupClass;
  
	public void loadSecurityGroupInfo(HttpServletRequest request) throws Exception {
		HttpSession session = null;
    RemoteBasePlugin plugin = null;
    ServerConnectionImpl serverCon = null;

		String securityGroupId = request.getParameter(SECURITY_GROUP_ID);

		if (securityGroupId == null || securityGroupId.equals("")) {
			throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER",
							new String[] { SECURITY_GROUP_ID });
		} else {
      
			session = request.getSession(false);
			plugin = SessionData.getRemoteBasePlugin(session);
			serverCon = (ServerConnectionImpl) plugin.getServerConnection();
      
			// A non-numeric id throws NumberFormatException here rather than AppException.
			Integer sgId = Integer.valueOf(securityGroupId);

      securityGroup = (SecurityGroup) Home.load((securityGroupClass == null) ? (securityGroupClass = loadClass("com.solbevex.sc.bean.SecurityGroup")) : securityGroupClass, sgId, serverCon);

			// A null load result becomes MISSING_SECURITY_GROUP_ID carrying the parsed id, and
			// users keeps whatever value it had before.
			if (securityGroup == null) {
        throw new AppException("KNTA_Messages", "MISSING_SECURITY_GROUP_ID",
								new String[] { sgId.toString() });
			} else {
				users = securityGroup.getPartialUsers(serverCon);
			}
      
		} // else
    
	} // loadSecurityGroupInfo
  
	public SecurityGroup getSecurityGroup() {
		return securityGroup;
	}

	public List getUsers() {
		return users;
	}
  
  /**
   * A missing class surfaces as NoClassDefFoundError, an Error that the throws clause of the
   * calling method does not cover.
   */
  static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
  
} // SecurityGroupInfoController
