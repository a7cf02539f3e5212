/*
 * Applies a user's profile page submission and supplies the values that page shows. update reloads
 * the User, handles any password change, then saves the portlet row limit and currency display
 * option, resets warning dialogs and stores the page size, returning a message on the first
 * failure and null on success. Every public method rebinds the shared session and plugin fields
 * from its request, and most also rebind the user info. Dialog and page-size settings go through
 * services found by class name via reflection, and their failures are swallowed.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.sc.bean.User;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ProfileController {
	public final static String CURRENCY_DISPLAY_OPTION = "CURRENCY_DISPLAY_OPTION";
	public final static String OLD_CURRENCY_DISPLAY_OPTION = "OLD_CURRENCY_DISPLAY_OPTION";
	
    public static final String PAGE_SIZE_OPTION = "PAGE_SIZE_OPTION";
    public static final String CUSTOM_PAGE_SIZE_INPUT = "CUSTOM_PAGE_SIZE_INPUT";

	/**
	 * Set by update, and updatePassword reads newPassword1, newPassword2 and user, so it depends
	 * on update having run first.
	 */
	String newPassword1;
	String newPassword2;
	String currentPassword = "";
	HttpSession session;
	RemoteBasePlugin plugin;
	UserInfoPacket userInfo;
	User user = null;
	
    /**
     * Class objects cached on first use through loadClass and shared by all instances.
     */
    static Class httpServletRequestClass;

    static Class longClass;

    static Class stringClass;
	
	public String update(HttpServletRequest req) {
		session = req.getSession(false);
		plugin = SessionData.getRemoteBasePlugin(session);
		userInfo = SessionData.getUserInfoPacket(session);
		newPassword1 = req.getParameter("PASSWORD");
		newPassword2 = req.getParameter("PASSWORD2");

		// A null or "2" CHANGE_PASS_TYPE makes the password fields optional and goes on to the
		// other settings; any other value returns right after the password step.
		String cType = req.getParameter("CHANGE_PASS_TYPE");
		
		try {
			// A failed lookup ends update and returns the exception text as the message.
			user = User.getUserByUsername(plugin.getServerConnection(),userInfo.getUserName());
		} catch (Exception e) {
			return e.toString();
		}
		
		currentPassword = user.getPassword();
		
		if (cType == null || cType.equals("2")) {
			String oldPassword = req.getParameter("OLD_PASSWORD");
			// The old-password checks run only when at least one of the three password fields is
			// filled; with all three empty, update goes straight to the preferences.
			if(WebUtils.isNotEmpty(newPassword1) || WebUtils.isNotEmpty(newPassword2) || WebUtils.isNotEmpty(oldPassword)){
				if(WebUtils.isEmpty(oldPassword)){
					return ResourceUtil.getMessage("KNTA_Messages","MISSING_PASSWORD_INFO").getMessage();
				}
				if(!PasswordManager.authenticateUserPassword(oldPassword,currentPassword)){
					return ResourceUtil.getMessage("KNTA_Messages","INCORRECT_PASSWORD_CONFIRMATION").getMessage();
				}
				String mess = null;
				// Supplying only the old password verifies it but changes nothing.
				if(WebUtils.isNotEmpty(newPassword1) || WebUtils.isNotEmpty(newPassword2)){
					 mess = updatePassword();
				}
				if (WebUtils.isNotEmpty(mess)) {
					return mess;
				}
			}
		}else if(session.getAttribute("CHANGE_PASSWORD") == null){
			// When the CHANGE_PASSWORD session attribute is absent, the old password is required
			// and must match; in this branch the rest of the profile is not saved.
			String oldPassword = req.getParameter("OLD_PASSWORD");
			if(WebUtils.isEmpty(oldPassword)){
				return ResourceUtil.getMessage("KNTA_Messages","MISSING_PASSWORD_INFO").getMessage();
			}
			if(!PasswordManager.authenticateUserPassword(oldPassword,currentPassword)){
				return ResourceUtil.getMessage("KNTA_Messages","INCORRECT_PASSWORD_CONFIRMATION").getMessage();
			}
			return updatePassword();
		}else{
			// the expired-password page: the user has just logged on with the current password
			return updatePassword();
		}
		

		String cMaxRowsPortlets = req.getParameter("MAX_ROWS_PORTLETS");
		String oldMaxRowsPortlets = req.getParameter("OLD_MAX_ROWS_PORTLETS");
		
		String currencyDisplayOption = req.getParameter(CURRENCY_DISPLAY_OPTION);
		String oldCurrencyDisplayOption = req.getParameter(OLD_CURRENCY_DISPLAY_OPTION);
		
		// Profile values are saved only when the row limit is empty, the row limit differs from
		// OLD_MAX_ROWS_PORTLETS, or the currency option differs; for example, 50 and 50 with equal
		// currency options skip the save.
		if(WebUtils.isEmpty(cMaxRowsPortlets) || !cMaxRowsPortlets.equals(oldMaxRowsPortlets) || !currencyDisplayOption.equals(oldCurrencyDisplayOption)){
			try{
				Integer maxRows;
				// An empty entry stores null, which getMaxRowsPortlets reads back as 50; a
				// non-numeric entry throws NumberFormatException, and its text becomes the
				// message.
				if(WebUtils.isEmpty(cMaxRowsPortlets)) {
					maxRows = null;
				}
				else {
					maxRows = new Integer(cMaxRowsPortlets);
				}
				
				UserProfilesCapsule uProCap = plugin.getUserProfiles(userInfo.getUserID());
				uProCap.setFieldAt(22, maxRows);
				uProCap.setFieldAt(UserProfilesCapsule.CURRENCY_DISPLAY_CODE, currencyDisplayOption);
				uProCap.setDirty(true);
				uProCap.setUpdate(true);
				uProCap.setFieldAt(UserProfilesCapsule.LAST_UPDATED_BY,userInfo.getUserID());
				plugin.saveUserProfiles(uProCap);
			}catch(Exception e){
				return e.toString();
			}
		}
		req.getParameter("WARNING_DIALOGS");
		if (req.getParameter("WARNING_DIALOGS") != null && req.getParameter("WARNING_DIALOGS").equals("on")) {
			resetDialogs(req);
		}
		// Failures in savePageSize are only printed, so update still returns null.
		if (SessionData.getUserInfoPacket(req.getSession()).getAccessKey().canUnlock(3)) {
		    savePageSize(req);
		}
		return null;
	}

	protected String updatePassword() {
		// A mismatch between the two new entries is reported before any user lookup.
		if(!newPassword1.equals(newPassword2)){
		    return ResourceUtil.getMessage("KNTA_Messages","PASSWORDS_NO_MATCH").getMessage();
		}
		try {
			if (user == null) {
				user = User.getUserByUsername(plugin.getServerConnection(),userInfo.getUserName());
			}
			String currentPassword = user.getPassword();			
			// A new password that authenticates against the stored one is refused, so reusing the
			// current password returns NEW_PASSWORD_REQUIRED.
			if (PasswordManager.authenticateUserPassword(newPassword1,currentPassword)){
				return ResourceUtil.getMessage("KNTA_Messages","NEW_PASSWORD_REQUIRED").getMessage();
			}			
			user.setUserId(userInfo.getUserID());
			user.setLastUpdatedBy(userInfo.getUserID());
			// The User object gets the encryptUserPassword form, while updatePassword receives the
			// previous stored value and the PasswordManager.encrypt form of the new password.
			user.setPassword(PasswordManager.encryptUserPassword(newPassword1));
			user.updatePassword(currentPassword,PasswordManager.encrypt(newPassword1),plugin.getServerConnection());
		} catch (Exception e) {
			return e.toString();
		}
		return null;
		
	}
	
	public String getMaxRowsPortlets(HttpServletRequest req){
		session = req.getSession(false);
		plugin = SessionData.getRemoteBasePlugin(session);
		userInfo = SessionData.getUserInfoPacket(session);
		UserProfilesCapsule uProCap;
		Integer maxRowsPortlets;
		try{
			uProCap = plugin.getUserProfiles(userInfo.getUserID());
			// update writes the row limit to the same profile slot, and a lookup failure or a null
			// value both give 50.
			maxRowsPortlets = (Integer)uProCap.getFieldAt(22);
		}catch(Exception e){
			return Integer.toString(50);
		}
		if(maxRowsPortlets == null){
			return Integer.toString(50);
		}
		return maxRowsPortlets.toString();
	}

	public String getCurrencyDisplay(HttpServletRequest req){
		session = req.getSession(false);
		plugin = SessionData.getRemoteBasePlugin(session);
		userInfo = SessionData.getUserInfoPacket(session);
		UserProfilesCapsule uProCap;
		String currencyDisplay = null;
		try{
			uProCap = plugin.getUserProfiles(userInfo.getUserID());
			currencyDisplay = (String)uProCap.getFieldAt(UserProfilesCapsule.CURRENCY_DISPLAY_CODE);
		}catch(Exception e){
			// Any failure or unset value gives "BASE".
			return "BASE";
		}
		if(currencyDisplay == null){
			return "BASE";
		}
		return currencyDisplay;
	}

	public String getBaseCurrencyDescription(HttpServletRequest req) throws Exception {
		session = req.getSession(false);
		plugin = SessionData.getRemoteBasePlugin(session);
		// Builds "name (code)"; for example, the name Euro with code EUR gives "Euro (EUR)".
		// Errors reach the caller.
		Currency baseCurrency = Currency.getBaseCurrency(plugin.getServerConnection());
		StringBuffer currencyString = new StringBuffer(baseCurrency.getCurrencyName());
		currencyString.append(" (");
		currencyString.append(baseCurrency.getCurrencyCode());
		currencyString.append(")");
		return currencyString.toString();
	}

	public String getAuthenticationMode(HttpServletRequest req){
		session = req.getSession(false);
		plugin = SessionData.getRemoteBasePlugin(session);
		userInfo = SessionData.getUserInfoPacket(session);
		return userInfo.getAuthenticationMode();
	}
	
    public void resetDialogs(HttpServletRequest req) {
        try {
            // The service class is looked up by name on each call and its resetAllDialogsForUser
            // method is invoked with the request; if it is absent or fails, nothing happens.
            Class clazz = Class.forName("com.melsaro.itg.core.messagedialog.MessageDialogService");
            Class[] paramTypes = new Class[1];
            paramTypes[0] = (httpServletRequestClass == null) ? (httpServletRequestClass = loadClass("javax.servlet.http.HttpServletRequest")) : httpServletRequestClass;
            Method method = clazz.getMethod("resetAllDialogsForUser", paramTypes);
            Object[] arglist = new Object[1];
            arglist[0] = req;
            method.invoke(clazz, arglist);
        } catch (Exception e) {
            // the dialog service is optional; failures are ignored
        }
    }
    
    public String getPageSizeOption(HttpServletRequest req) {
        // Stays LOW_PAGE_SIZE when the reflective call fails; the service gets the user id as a
        // Long.
        String result = "LOW_PAGE_SIZE";
        try {
            Class clazz = Class.forName("com.melsaro.itg.core.settings.UserSettingsService");
            Class[] paramTypes = new Class[1];
            paramTypes[0] = (longClass == null) ? (longClass = loadClass("java.lang.Long")) : longClass;
            Method method = clazz.getMethod("getPageSizeOption", paramTypes);
            Object[] arglist = new Object[1];
            arglist[0] =  new Long(SessionData.getUserInfoPacket(req.getSession()).getUserID().longValue());
            result = (String)method.invoke(null, arglist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getUserPageSize(HttpServletRequest req) {
        // Starts from the DEFAULT_PAGE_SIZE server property. A successful call replaces it with
        // the user's size, or with an empty string when the service returns null, and a failure
        // keeps the property value.
        String result = Server.getStringServerProperty("DEFAULT_PAGE_SIZE");
        try {
            Class clazz = Class.forName("com.melsaro.itg.core.settings.UserSettingsService");
            Class[] paramTypes = new Class[1];
            paramTypes[0] = (longClass == null) ? (longClass = loadClass("java.lang.Long")) : longClass;
            Method method = clazz.getMethod("getUserPageSize", paramTypes);
            Object[] arglist = new Object[1];
            arglist[0] =  new Long(SessionData.getUserInfoPacket(req.getSession()).getUserID().longValue());
            Long pageSize = (Long)method.invoke(null, arglist);
            if (pageSize != null) {
                result = pageSize.toString();
            } else {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    private void savePageSize(HttpServletRequest req) {
        String pageSizeOption = req.getParameter(PAGE_SIZE_OPTION);
        String customPageSize = req.getParameter(CUSTOM_PAGE_SIZE_INPUT);
        try {
            Class clazz = Class.forName("com.melsaro.itg.core.settings.UserSettingsService");
            // setPageSize is looked up as (Long, String, String) and gets the user id plus both
            // request values as received, including null.
            Class[] paramTypes = new Class[3];
            paramTypes[0] = (longClass == null) ? (longClass = loadClass("java.lang.Long")) : longClass;
            paramTypes[1] = (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass;
            paramTypes[2] = (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass;
            Method method = clazz.getMethod("setPageSize", paramTypes);
            Object[] arglist = new Object[3];
            arglist[0] =  new Long(SessionData.getUserInfoPacket(req.getSession()).getUserID().longValue());
            arglist[1] = pageSizeOption;
            arglist[2] = customPageSize;
            method.invoke(null, arglist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError; as an Error, it is not
     * caught by the callers' catch (Exception) blocks.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
