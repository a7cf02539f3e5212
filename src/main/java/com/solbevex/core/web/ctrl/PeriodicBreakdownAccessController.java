package com.solbevex.core.web.ctrl;

import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.Collection;

/**
 * Top-level control interface for configuring a periodic breakdown's access 
 * permission.
 */
public interface PeriodicBreakdownAccessController
	extends PeriodicBreakdownFormController
{
	// Request Keys.	
	public static final String REMOVE_USERS = "REMOVE_USERS";
	/**
	 * Each request key names one action the access page can submit. They sit beside ACTION and
	 * CTRL_CLASS, which are inherited from PeriodicBreakdownFormController.
	 */
	public static final String ADD_NEW_USERS = "ADD_NEW_USERS";
	public static final String SAVE_SECURITY = "SAVE_SECURITY";
	public static final String CANCEL_SECURITY = "CANCEL_SECURITY";
	public static final String CONFIGURE_ACCESS = "CONFIGURE_ACCESS";

	// Table Form Field Keys.
	public static final String TOTAL_NUM_USERS = "TOTAL_NUM_USERS";
	/**
	 * Keys ending in _O pair with the key of the same name without the suffix. Like
	 * getOriginalUsers, they stand for the values at page load rather than the current edits.
	 */
	public static final String TOTAL_NUM_USERS_O = "TOTAL_NUM_USERS_O";
	public static final String _REMOVE_USER = "_REMOVE_USER";
	public static final String _USERNAME = "_USERNAME";
	public static final String _USER_ID = "_USER_ID";
	public static final String _FIRST_NAME = "_FIRST_NAME";
	public static final String _LAST_NAME = "_LAST_NAME";
	/**
	 * The four _EDIT_ keys are separate per-user flags: basic, plan, actual and security can each
	 * be set on its own.
	 */
	public static final String _EDIT_BASIC = "_EDIT_BASIC";
	public static final String _EDIT_PLAN = "_EDIT_PLAN";
	public static final String _EDIT_ACTUAL = "_EDIT_ACTUAL";
	public static final String _EDIT_SECURITY = "_EDIT_SECURITY";
	/**
	 * Each _O key repeats a field above for the page-load copy. A field added to one list needs
	 * its twin in the other.
	 */
	public static final String _USERNAME_O = "_USERNAME_O";
	public static final String _USER_ID_O = "_USER_ID_O";		
	public static final String _FIRST_NAME_O = "_FIRST_NAME_O";
	public static final String _LAST_NAME_O = "_LAST_NAME_O";
	public static final String _EDIT_BASIC_O = "_EDIT_BASIC_O";
	public static final String _EDIT_PLAN_O = "_EDIT_PLAN_O";
	public static final String _EDIT_ACTUAL_O = "_EDIT_ACTUAL_O";
	public static final String _EDIT_SECURITY_O = "_EDIT_SECURITY_O";	
	/**
	 * This is a different key from the ADD_NEW_USERS request key, and the two values must stay
	 * distinct.
	 */
	public static final String NEW_USERS = "NEW_USERS";
	
	// Miscellaneous.
	public static final String CURRENT_USERS = "CURRENT_USERS";
	public static final String ORIGINAL_USERS = "ORIGINAL_USERS";
	public static final String CONFIGURE_ACCESS_PAGE = "CONFIGURE_ACCESS_PAGE";	
	/**
	 * saveAccess reports a concurrent change with LockException. This key carries the last update
	 * date that getAccessLastUpdateDate returns.
	 */
	public static final String ACCESS_LAST_UPDATE_DATE = "ACCESS_LAST_UPDATE_DATE";
	
	
	/**
	 * Gets the user/access list, one element per user.
	 * 
	 * @return the current form element values.
	 */
	public Collection getUsers();
	
	
	/**
	 * Gets the user/access list as it existed when the page was first
	 * loaded, one element per user.
	 * 
	 * @return the form element values as they were at page load time.
	 */
	public Collection getOriginalUsers();
	
	
	/**
	 * Gets the user/access list.
	 * 
	 * @param getAllFlag If <CODE>true</CODE> then all the user/access records
	 * 		are returned; the time-phasing period range is not taken into
	 * 		consideration. If <CODE>false</CODE>, then only the user/access
	 * 		records between the time-phasing start/end periods are returned.
	 * @return the user/access list, one element per user.
	 * @exception AppException Thrown if an error occurs.
	 */
	public Collection getUsers(boolean getAllFlag)
		throws AppException;
	
	
	/**
	 * Identifies the users to be added to the access list, and their respective
	 * access critera.
	 */
	public String getAddNewUsers();
	

	/**
	 * Identifies which periodic breakdown access form elements correspond
	 * to users who should be removed from the access list.
	 */
	public String getRemoveUsers();


	/**
	 * Saves the user/access changes, and makes them permanent.
	 * 
	 * @exception AppException Thrown if an error occurs.
	 * @exception LockException Thrown if the user/access information is
	 * 		modified by another process during the save.
	 */
	public void saveAccess()
		throws AppException, LockException;
	
	
	/**
	 * Disregards (rolls back) any user/access changes since the last save.
	 */
	public void cancelAccess();
	
	
	/**
	 * Gets the last update date for the user/access data.
	 * 
	 * @return Returns the last update date for the user/access data.
	 */
	public Timestamp getAccessLastUpdateDate();


	/**
	 * Checks if the user has the permission to edit the periodic breakdown 
	 * access.
	 * 
	 * @return true if the permission exists, and false otherwise.
	 */
	public boolean isEditSecurityAllowed();	

}
