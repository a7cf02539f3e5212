/*
 * Answers yes/no permission questions for calendar pages from the access key stored in the user's
 * session. Every public check first requires at least one licence key through checkHasLicense and
 * returns false without it, then tests permission keys. The regional checks look only at the key.
 * The resource-calendar checks may also compare the given user with the logged-in user or with
 * that user's manager.
 */
package com.solbevex.core.cal.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.sc.bean.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Performs security checks on calendar pages / entities
 * 
 */
public class CalendarSecurityController {
    
	protected static AccessKey getAccessKey(HttpServletRequest req) {
		// getSession() creates a session if none exists, whereas the other methods here use
		// getSession(false).
		HttpSession session = req.getSession();
		return SessionData.getUserInfoPacket(session).getAccessKey();
	}
    
	 public static boolean canModifyRegionalCalendars(HttpServletRequest req) throws AppException {
	    AccessKey accessKey = getAccessKey(req);
	    if (!checkHasLicense(accessKey)) {
	        return false;
	    }
	    // Only key 1101 allows changes, while viewing accepts 1100 or 1101, so anyone who may
	    // modify may also view.
	    if (accessKey.canUnlock(1101)) {
	        return true;
	    }
	    return false;
	}
	
	public static boolean canViewRegionalCalendars(HttpServletRequest req) throws AppException {
	    AccessKey accessKey = getAccessKey(req);
	    if (!checkHasLicense(accessKey)) {
	        return false;
	    }
        if (!accessKey.canUnlock(1100) 
        		&& !accessKey.canUnlock(1101) ) {
            return false;
        }
        return true;
    }
	
	public static boolean canEditResourceCalendar(HttpServletRequest req, User user) throws AppException {
	    AccessKey accessKey = getAccessKey(req);
	    HttpSession session = req.getSession(false);
	    ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
	    CodeString manager = null;
	    if (user != null) {
	        manager = user.getManagerUser();
	    }
	    
	    if (!checkHasLicense(accessKey)) {
	        return false;
	    }
		// Key 1119 allows editing any resource's calendar, even when user is null.
		if (accessKey.canUnlock(1119)) {
			return true;    
		}
        // the current user is the resource's manager
        if (accessKey.canUnlock(1118) && user != null && 
        		manager != null && !manager.getCodeAsString().equals("") && 
        		serverCon.getUserID().equals(manager.getCodeAsInteger())) {
			return true;
		}
		// the current user is the resource itself
		if (accessKey.canUnlock(1297) && user != null && user.getUserId().intValue() == serverCon.getUserID().intValue()) {
			return true;
		}
	    return false;
	}
	
	public static boolean canViewResourceCalendar(HttpServletRequest req, User user) throws AppException {
		AccessKey accessKey = getAccessKey(req);
		HttpSession session = req.getSession(false);
		ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
		
	    if (!checkHasLicense(accessKey)) {
	        return false;
	    }
		// Keys 1117 and 1119 allow viewing any calendar. Keys 1116 and 1297 only allow viewing
		// one's own, which is checked by comparing user IDs below.
		if (accessKey.canUnlock(1117) || accessKey.canUnlock(1119)) {
			return true;
		}
		if ((accessKey.canUnlock(1116) || accessKey.canUnlock(1297)) && user != null && user.getUserId().intValue() == serverCon.getUserID().intValue()) {
			return true;
		}
		return false;
	}

    // true if any of the licenses that include calendars is present
    private static boolean checkHasLicense(AccessKey accessKey) {
        // Any one of these five keys is enough.
        return accessKey.canUnlock(2) || accessKey.canUnlock(3) || accessKey.canUnlock(4) || accessKey.canUnlock(6)
                || accessKey.canUnlock(8);
    }

	
}
