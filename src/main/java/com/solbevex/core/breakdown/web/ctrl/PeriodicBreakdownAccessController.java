/*
 * Contract for the access-configuration page of a periodic breakdown. It adds current and original
 * user lists, add and remove actions, and save or cancel to the shared form controller. The string
 * constants name actions, pages and per-user fields. Each field has an "_O" twin, in parallel with
 * the split between getUsers and getOriginalUsers.
 */
package com.solbevex.core.breakdown.web.ctrl;

import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.Collection;

//**********************************************************************
/**
 *** Interface for manage access controller
 **/
//**********************************************************************
public interface PeriodicBreakdownAccessController extends PeriodicBreakdownFormController
{
	/**
	 * The value of each action constant is the same as its name.
	 */
	public static final String REMOVE_USERS = "REMOVE_USERS";
	public static final String ADD_NEW_USERS = "ADD_NEW_USERS";
	public static final String SAVE_SECURITY = "SAVE_SECURITY";
	public static final String CANCEL_SECURITY = "CANCEL_SECURITY";
	public static final String CONFIGURE_ACCESS = "CONFIGURE_ACCESS";

	public static final String TOTAL_NUM_USERS = "TOTAL_NUM_USERS";
	public static final String TOTAL_NUM_USERS_O = "TOTAL_NUM_USERS_O";

	/**
	 * Each per-user field suffix here has a matching "_O" counterpart below; keep the two sets in
	 * step when adding one.
	 */
	public static final String _REMOVE_USER = "_REMOVE_USER";
	public static final String _USERNAME = "_USERNAME";
	public static final String _USER_ID = "_USER_ID";
	public static final String _FIRST_NAME = "_FIRST_NAME";
	public static final String _LAST_NAME = "_LAST_NAME";
	public static final String _EDIT_BASIC = "_EDIT_BASIC";
	public static final String _EDIT_PLAN = "_EDIT_PLAN";
	public static final String _EDIT_ACTUAL = "_EDIT_ACTUAL";
	public static final String _EDIT_SECURITY = "_EDIT_SECURITY";
	public static final String _USERNAME_O = "_USERNAME_O";
	public static final String _USER_ID_O = "_USER_ID_O";
	public static final String _FIRST_NAME_O = "_FIRST_NAME_O";
	public static final String _LAST_NAME_O = "_LAST_NAME_O";
	public static final String _EDIT_BASIC_O = "_EDIT_BASIC_O";
	public static final String _EDIT_PLAN_O = "_EDIT_PLAN_O";
	public static final String _EDIT_ACTUAL_O = "_EDIT_ACTUAL_O";
	public static final String _EDIT_SECURITY_O = "_EDIT_SECURITY_O";

	public static final String NEW_USERS = "NEW_USERS";
	public static final String CURRENT_USERS = "CURRENT_USERS";
	public static final String ORIGINAL_USERS = "ORIGINAL_USERS";
	public static final String CONFIGURE_ACCESS_PAGE = "CONFIGURE_ACCESS_PAGE";
	public static final String ACCESS_LAST_UPDATE_DATE = "ACCESS_LAST_UPDATE_DATE";

	public abstract Collection getUsers();
	public abstract Collection getOriginalUsers();
	/**
	 * Only this showAll overload declares AppException; the no-argument getUsers and
	 * getOriginalUsers declare none.
	 */
	public abstract Collection getUsers(boolean showAll)
		throws AppException;
	public abstract String getAddNewUsers();
	public abstract String getRemoveUsers();
	/**
	 * Saving can fail with a LockException as well as an AppException, so callers must handle
	 * both.
	 */
	public abstract void saveAccess()
		throws AppException, LockException;
	public abstract void cancelAccess();
	public abstract Timestamp getAccessLastUpdateDate();

	public abstract boolean isEditSecurityAllowed();

}
