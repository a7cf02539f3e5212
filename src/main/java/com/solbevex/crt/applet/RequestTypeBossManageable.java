package com.solbevex.crt.applet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;

/**
 * This is the Interface used by the Request Type Boss to co-ordinate activities
 * among other bosses. The essential methods are the ones that serve the needs
 * of the portal page for the request type -- viz. populating data from request
 * type, gathering the changes to the tab data to the request type bean and
 * finally applying the data sent back by the server to the centrally
 * maintained request type object.
 *  
 */
public interface RequestTypeBossManageable
{

	/**
	 * Slots in the parent boss's sub boss array; each must be below TOTAL_TAB_BOSS_COUNT.
	 */
	public static final int FIELDS_TAB_INDEX = 0;

	public static final int STATUS_TAB_INDEX = 1;

	public static final int LAYOUT_TAB_INDEX = 2;

	public static final int DISPLAY_COLUMNS_TAB_INDEX = 3;

	public static final int STATUS_DEPEND_TAB_INDEX = 4;

	/**
	 * DEFAULT_TAB_INDEX and RULES_TAB_INDEX share slot 5, so only one boss can sit there.
	 */
	public static final int DEFAULT_TAB_INDEX = 5;

	public static final int RULES_TAB_INDEX = 5;

	public static final int COMMAND_TAB_INDEX = 6;

	public static final int SUBFIELDS_TAB_INDEX = 7;

	public static final int SUBTYPE_TAB_INDEX = 8;

	public static final int WORKFLOW_TAB_INDEX = 9;

	public static final int USER_ACCESS_TAB_INDEX = 10;

	public static final int NOTIFICATION_TAB_INDEX = 11;

	public static final int USERDATA_TAB_INDEX = 12;

	public static final int HELP_CONTENT_TAB_INDEX = 13;

	/**
	 * Array size; one more than the highest index, 13.
	 */
	public static final int TOTAL_TAB_BOSS_COUNT = 14;

	/**
	 * Fills the tab from the bean; called when the request type is loaded.
	 */
	public void populateFromRequestType(RequestTypeInternalFrame iframe,
			RequestType loadObject)
			throws AppException;

	/**
	 * Writes tab changes into the bean before it is saved or previewed.
	 */
	public void gatherRequestType(RequestTypeInternalFrame iframe,
			RequestType saveObject)
			throws AppException;

	/**
	 * Called after save with the server's return packet.
	 */
	public void applyRequestTypeReturnPacket(RequestTypeInternalFrame iframe,
			DataPacket returnPacket)
			throws AppException;

	/**
	 * Called when the tab is selected, before its data is shown.
	 */
	public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe)
			throws AppException,
			RemoteException;

}
