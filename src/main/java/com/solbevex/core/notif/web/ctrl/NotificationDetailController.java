/*
 * Converts notification and recipient capsules into JavaScript array text for a page, and rebuilds
 * capsules and save packets from the numbered request parameters that page posts back. Each array
 * position matches an entry of NOTIFICATION_PARAMETERS or RECIPIENT_PARAMETERS. The parsers read
 * the same names with a prefix, so the two directions depend on those arrays keeping their order.
 * Parsing goes processNotificationSavePacketsFromRequest, then constructNotificationFromRequest
 * and constructRecipientListFromRequest, then constructRecipientFromRequest per recipient.
 * Existing capsules can be passed in and are updated in place. The remaining methods fetch option
 * lists and message templates for the notification type id named in the request, through the
 * session's server connection and NotificationAgent.
 */
package com.solbevex.core.notif.web.ctrl;

import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.capsule.NotificationMessageCapsule;
import com.solbevex.core.capsule.NotificationRecipientCapsule;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.NotificationAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.EXOptionInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class NotificationDetailController extends WebBaseController {
	
        /**
         * Request parameter names read by the parsers. NUM_NOTIFICATIONS gives the notification
         * count, and each notification's NUM_RECIPIENTS is read after its own prefix, e.g.
         * "NOTIFDATA2NUM_RECIPIENTS".
         */
        public static final String	NOTIFICATION_LIST          = "NOTIFICATION_LIST";
	public static final String	MODE_IDENTIFIER     	   = "MODE";
	public static final String	NOTIFICATION_TYPE_ID	   = "NOTIFICATION_TYPE_ID";
	public static final String	EDITABLE_FLAG	           = "EDITABLE_FLAG";
	public static final String	MESSAGE_TEMPLATE_ID	   = "MESSAGE_TEMPLATE_ID";
	
	public static final String	NUM_RECIPIENTS		   = "NUM_RECIPIENTS";
	public static final String	NUM_NOTIFICATIONS	   = "NUM_NOTIFICATIONS";
	public static final String	NOTIF_DATA_PARAM_PREFIX    = "NOTIFDATA";
	public static final String	RECIP_DATA_PARAM_PREFIX    = "RECIPDATA";
	
	public static final String	MODE_ADD                   = "ADD";
	public static final String	MODE_EDIT                  = "EDIT";
	public static final String	MODE_VIEW                  = "VIEW";
	
	/**
	 * Row status values written at position 0 of each array and read back by the parsers to set
	 * the deleted, update and dirty flags on a capsule.
	 */
	public static final String	STATUS_NEW		   = "NEW";
	public static final String	STATUS_DIRTY		   = "DIRTY";
	public static final String	STATUS_DELETE		   = "DELETE";
	public static final String	STATUS_CLEAN		   = "CLEAN";
	
	public static final String	TYPE_CODE_USER             = "USER";
	public static final String	TYPE_CODE_EMAIL            = "EMAIL_ADDRESS";
	public static final String	TYPE_CODE_SECURITY_GROUP   = "SECURITY_GROUP";
	public static final String	TYPE_CODE_STANDARD_TOKEN   = "STANDARD";
	public static final String	TYPE_CODE_USER_DEFINED_TOKEN = "USER_DEFINED";
	
	public static final String	EVENT_CODE_COMPLETE        = "CLOSED_SUCCESS";
	public static final String	EVENT_CODE_FAIL            = "CLOSED_FAILURE";
	public static final String	EVENT_CODE_ALL             = "";
	
	public static final String	NOTIF_INTERVAL_IMMEDIATE_CAPTION = "Immediate";
	
	/**
	 * Positions in NOTIFICATION_PARAMETERS and in the array built by constructNotificationJSArray,
	 * e.g. NOTIF_SUBJECT 13 is "SUBJECT".
	 */
	public static final int		NOTIF_STATUS               =  0;
	public static final int		NOTIF_ENABLED_FLAG         =  1;
	public static final int		NOTIF_TYPE_ID              =  2;
	public static final int		NOTIF_ID                   =  3;
	public static final int		NOTIF_CREATED_BY           =  4;
	public static final int		NOTIF_CREATION_DATE        =  5;
	public static final int		NOTIF_LAST_UPDATE_BY       =  6;
	public static final int		NOTIF_LAST_UPDATE_DATE     =  7;
	public static final int		NOTIF_ENTITY_LAST_UPDATE_DATE=8;
	public static final int		NOTIF_DESCRIPTION          =  9;
	public static final int		NOTIF_CONDITION_VALUE      = 10;
	public static final int		NOTIF_EVENT_VALUE          = 11;
	public static final int		NOTIF_MESSAGE_ID           = 12;
	public static final int		NOTIF_SUBJECT              = 13;
	public static final int		NOTIF_BODY                 = 14;
	public static final int		NOTIF_FROM_ADDRESS         = 15;
	public static final int		NOTIF_FROM_TYPE_CODE       = 16;
	public static final int		NOTIF_FROM_TOKEN_CODE      = 17;
	public static final int		NOTIF_REPLY_TO_ADDRESS     = 18;
	public static final int		NOTIF_REPLY_TO_TYPE_CODE   = 19;
	public static final int		NOTIF_REPLY_TO_TOKEN_CODE  = 20;
	
	
	
	/**
	 * Positions in RECIPIENT_PARAMETERS and in the array built by constructRecipientJSArray, e.g.
	 * RECIP_EMAIL_ADDRESS 9 is "EMAIL".
	 */
	public static final int		RECIP_STATUS               =  0;
	public static final int		RECIP_ID                   =  1;
	public static final int		RECIP_NOTIF_ID             =  2;
	public static final int		RECIP_CREATED_BY           =  3;
	public static final int		RECIP_CREATION_DATE        =  4;
	public static final int		RECIP_LAST_UPDATE_BY       =  5;
	public static final int		RECIP_LAST_UPDATE_DATE     =  6;
	public static final int		RECIP_USER_ID              =  7;
	public static final int		RECIP_SECURITY_GROUP_ID    =  8;
	public static final int		RECIP_EMAIL_ADDRESS        =  9;
	public static final int		RECIP_S_TOKEN              = 10;
	public static final int		RECIP_UD_TOKEN             = 11;
	public static final int		RECIP_S_TOKEN_TYPE         = 12;
	public static final int		RECIP_UD_TOKEN_TYPE        = 13;
	public static final int		RECIP_TYPE                 = 14;
	public static final int		RECIP_DISTRIBUTION_TYPE    = 15;
	public static final int		RECIP_NAME                 = 16;
	public static final int		RECIP_TYPE_MEANING         = 17;
	public static final int		RECIP_DISTRIBUTION_MEANING = 18;
	
	public static final String MESSAGE_LOADER_JSP = "../global/NotificationMessageLoader.jsp";
	/**
	 * Parameter suffixes for one notification. The full request name is the notification prefix
	 * plus the suffix, e.g. "NOTIFDATA0DESCRIPTION"; the order must match the index constants
	 * above and the array built for the page.
	 */
	public static final String[] NOTIFICATION_PARAMETERS = {
			"STATUS",
			"ENABLED",
			"NOTIFICATION_TYPE_ID",
			"NOTIF_ID",
			"CREATED_BY",
			"CREATED_ON",
			"UPDATE_BY",
			"UPDATE_ON",
			"ENTITY_UPDATE_ON",
			"DESCRIPTION",
			"COND_ID",
			"EVENT_VALUE",
			"MESSAGE_TEMPLATE_ID",
			"SUBJECT",
			"MESSAGE_BODY",
			"FROM_ADDRESS",
			"FROM_TYPE_CODE",
			"FROM_TOKEN_TYPE_CODE",
			"REPLY_ADDRESS",
			"REPLY_TYPE_CODE",
			"REPLY_TOKEN_TYPE_CODE"};
	/**
	 * Parameter suffixes for one recipient. The full name adds the recipient prefix to the
	 * notification's, e.g. "NOTIFDATA0RECIPDATA1EMAIL".
	 */
	public static final String[] RECIPIENT_PARAMETERS = {
			"STATUS",
			"RECIPIENT_ID",
			"NOTIF_ID",
			"CREATED_BY",
			"CREATED_ON",
			"UPDATE_BY",
			"UPDATE_ON",
			"USER_ID",
			"SECURITY_GROUP_ID",
			"EMAIL",
			"STOKEN",
			"UTOKEN",
			"SRESOLVES_TO",
			"URESOLVES_TO",
			"RECIPIENT_TYPE",
			"DISTRIBUTION_TYPE",
			"RECIPIENT_VISIBLE_VALUE",
			"TYPE_VISIBLE_VALUE",
			"DISTRIBUTION_VISIBLE_VALUE"};
        /**
         * Same text as TYPE_CODE_STANDARD_TOKEN. constructRecipientFromRequest compares the code
         * of the posted recipient type with it to choose which token fields to read.
         */
        protected static final String standardTokenCode = "STANDARD";
		
	public NotificationDetailController() throws AppException {
	}
	
	/**
	 * Builds the TO, CC and BCC choices with labels from the resource bundle; TO is the only one
	 * built with true as its flag.
	 */
	public static List getDistributionModes() {
	    List returnList = new ArrayList();
	    returnList.add(new EXOptionInfo("TO",ResourceUtil.getValue("KNTA_Resources", "TO_RECIPIENT_LABEL.TXT"),true));
	    returnList.add(new EXOptionInfo("CC",ResourceUtil.getValue("KNTA_Resources", "CC_RECIPIENT_LABEL.TXT"),false));
	    returnList.add(new EXOptionInfo("BCC",ResourceUtil.getValue("KNTA_Resources", "BCC_RECIPIENT_LABEL.TXT"),false));
	    return returnList;
	}
	
	/**
	 * Maps a recipient type code to its resource label; a null or unknown code gives an empty
	 * string.
	 */
	public static String getRecipientTypeValue(String code) {
	    String value = "";
	    if(code != null) {
		if(code.equals("USER")) {
		    value = ResourceUtil.getValue("KNTA_Resources", "USERNAME.TXT");
		} else if(code.equals("EMAIL_ADDRESS")) {
		    value = ResourceUtil.getValue("KNTA_Resources", "EMAIL_ADDRESS_COLUMN_LABEL.TXT");
		} else if(code.equals("SECURITY_GROUP")) {
		    value = ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP.TXT");
		} else if(code.equals("STANDARD")) {
		    value = ResourceUtil.getValue("KNTA_Resources", "STANDARD_TOKEN_LABEL.TXT");
		} else if(code.equals("USER_DEFINED")) {
		    value = ResourceUtil.getValue("KNTA_Resources", "USER_DEFINED_TOKEN_LABEL.TXT");
		}
	    }
	    return value;
	}
	/**
	 * Serializes one notification capsule for the page. Apart from the status, every field is read
	 * with toString, so each of these fields must be non-null or a NullPointerException follows.
	 */
	public static String constructNotificationJSArray(NotificationCapsule cap) {
	    String[] params = new String[NOTIFICATION_PARAMETERS.length];
	    
	    // Deleted is tested first, then update, then dirty. A capsule parsed from DIRTY has update
	    // and dirty set and comes back as DIRTY, while one parsed from NEW has only dirty set and
	    // comes back as NEW.
	    if(cap.isDeleted()) {params[0] = STATUS_DELETE;}
	    else if(cap.isUpdate()) {params[0] = STATUS_DIRTY;}
	    else if(cap.isDirty()) {params[0] = STATUS_NEW;}
	    else {params[0] = STATUS_CLEAN;}
	    // capsule field indexes, in the order of NOTIFICATION_PARAMETERS
	    params[1] = cap.getFieldAt(NotificationCapsule.ENABLED_FLAG).toString(); 
	    params[2] = cap.getFieldAt(NotificationCapsule.NOTIFICATION_TYPE_ID).toString();
            params[3] = cap.getFieldAt(NotificationCapsule.NOTIFICATION_ID).toString();
	    params[4] = cap.getFieldAt(NotificationCapsule.CREATED_BY).toString();
	    params[5] = cap.getFieldAt(NotificationCapsule.CREATION_DATE).toString();
	    params[6] = cap.getFieldAt(NotificationCapsule.LAST_UPDATED_BY).toString();
	    params[7] = cap.getFieldAt(NotificationCapsule.LAST_UPDATE_DATE).toString();
	    params[8] = cap.getFieldAt(NotificationCapsule.ENTITY_LAST_UPDATE_DATE).toString();
	    params[9] = cap.getFieldAt(NotificationCapsule.DESCRIPTION).toString();
	    params[10] = cap.getFieldAt(NotificationCapsule.CONDITION_VALUE).toString();
	    params[11] = cap.getFieldAt(NotificationCapsule.EVENT_VALUE).toString();
	    params[12] = cap.getFieldAt(NotificationCapsule.NOTIF_TYPE_MESSAGE_ID).toString();
	    params[13] = cap.getFieldAt(NotificationCapsule.SUBJECT).toString();
	    params[14] = cap.getFieldAt(NotificationCapsule.PARENT_TEXT).toString();
	    params[15] = cap.getFieldAt(NotificationCapsule.FROM_ADDRESS).toString();
	    params[16] = cap.getFieldAt(NotificationCapsule.FROM_RECIPIENT_TYPE_CODE).toString();
	    params[17] = cap.getFieldAt(NotificationCapsule.FROM_TOKEN_TYPE_CODE).toString();
	    params[18] = cap.getFieldAt(NotificationCapsule.REPLY_TO_ADDRESS).toString();
	    params[19] = cap.getFieldAt(NotificationCapsule.REPLY_TO_RECIPIENT_TYPE_CODE).toString();
	    params[20] = cap.getFieldAt(NotificationCapsule.REPLY_TO_TOKEN_TYPE_CODE).toString();
	    
	    // Positions match NOTIFICATION_PARAMETERS, the names constructNotificationFromRequest
	    // reads back with a prefix.
	    return WebUtils.buildJSArrayFromJavaArray(params);
	}
	
	/**
	 * Serializes one recipient in RECIPIENT_PARAMETERS order. Ids, audit fields and type codes use
	 * toString and must be non-null; the optional user, group, email and token fields go through
	 * convertNullToEmptyString.
	 */
	public static String constructRecipientJSArray(NotificationRecipientCapsule cap) {
	    String[] params = new String[RECIPIENT_PARAMETERS.length];
	    
	    // Same precedence as for notifications: DELETE, then DIRTY for update, then NEW for dirty
	    // only, else CLEAN.
	    if(cap.isDeleted()) {params[0] = STATUS_DELETE;}
	    else if(cap.isUpdate()) {params[0] = STATUS_DIRTY;}
	    else if(cap.isDirty()) {params[0] = STATUS_NEW;}
	    else {params[0] = STATUS_CLEAN;}
	    // capsule field indexes, in the order of RECIPIENT_PARAMETERS
	    params[1] = cap.getFieldAt(NotificationRecipientCapsule.NOTIFICATION_RECIPIENT_ID).toString();
	    params[2] = cap.getFieldAt(NotificationRecipientCapsule.NOTIFICATION_ID).toString();
	    params[3] = cap.getFieldAt(NotificationRecipientCapsule.CREATED_BY).toString();
	    params[4] = cap.getFieldAt(NotificationRecipientCapsule.CREATION_DATE).toString();
	    params[5] = cap.getFieldAt(NotificationRecipientCapsule.LAST_UPDATED_BY).toString();
	    params[6] = cap.getFieldAt(NotificationRecipientCapsule.LAST_UPDATE_DATE).toString();
	    params[7] = WebUtils.convertNullToEmptyString(cap.getFieldAt(NotificationRecipientCapsule.USER_ID));
	    params[8] = WebUtils.convertNullToEmptyString(cap.getFieldAt(NotificationRecipientCapsule.SECURITY_GROUP_ID));
	    params[9] = WebUtils.convertNullToEmptyString(cap.getFieldAt(NotificationRecipientCapsule.EMAIL_ADDRESS));
	    params[10] = WebUtils.convertNullToEmptyString(cap.getFieldAt(NotificationRecipientCapsule.TOKEN));
	    params[11] = WebUtils.convertNullToEmptyString(cap.getFieldAt(NotificationRecipientCapsule.TOKEN));
	    params[12] = WebUtils.convertNullToEmptyString(cap.getFieldAt(NotificationRecipientCapsule.TOKEN_TYPE_CODE));
	    params[13] = WebUtils.convertNullToEmptyString(cap.getFieldAt(NotificationRecipientCapsule.TOKEN_TYPE_CODE));
	    params[14] = cap.getFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE).toString();
	    params[15] = cap.getFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_CODE).toString();
	    params[16] = WebUtils.convertNullToEmptyString(cap.getFieldAt(NotificationRecipientCapsule.RECIPIENT_NAME).toString());
	    params[17] = WebUtils.convertNullToEmptyString(cap.getFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_MEANING).toString());
	    params[18] = WebUtils.convertNullToEmptyString(cap.getFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_MEANING).toString());
	    
	    return WebUtils.buildJSArrayFromJavaArray(params);
	}
	
	/**
	 * Parses every posted notification into a fresh map, keeping only notifications whose status
	 * makes them dirty.
	 */
	public static Map processNotificationSavePacketsFromRequest(HttpServletRequest req) throws AppException {
	   return processNotificationSavePacketsFromRequest(req,true, null);
	}

	/**
	 * Same parse, but it reuses and fills the caller's map; packets already in it are updated in
	 * place rather than replaced.
	 */
	public static Map processNotificationSavePacketsFromRequest(HttpServletRequest req, Map packetMap) throws AppException {
	    return processNotificationSavePacketsFromRequest(req,true, packetMap);
	}

	/**
	 * Fills packetMap with one NotificationSavePacket per posted notification i, reading
	 * parameters under the prefix "NOTIFDATA" + i. Any failure, including a non-numeric id, is
	 * printed and rethrown as AppException, so a partly filled map may be left with the caller.
	 */
	private static Map processNotificationSavePacketsFromRequest(HttpServletRequest req,boolean updateOnly ,Map packetMap) throws AppException {
	    // A null map is replaced by a new HashMap, and that new map is the one returned.
	    if (packetMap == null || !(packetMap instanceof Map)){
		packetMap = new HashMap();
	    }
	    try{
		
		int numNotifs = 0;
		Integer numNotifsInteger = getIntegerParameter(req,NUM_NOTIFICATIONS);
		// A missing NUM_NOTIFICATIONS leaves the count at zero, so nothing is parsed and the map
		// is returned as given.
		if (numNotifsInteger!=null) numNotifs = numNotifsInteger.intValue();
		for(int i=0;i<numNotifs;i++) {
		    // Looks up an existing packet by the posted NOTIF_ID of notification i. If there is
		    // none, an empty packet is made so the capsule and recipients are built from scratch.
		    NotificationSavePacket packet = (NotificationSavePacket)packetMap.get(
			    getIntegerParameter(req,NOTIF_DATA_PARAM_PREFIX + i + "NOTIF_ID"));
		    if (packet == null){
			packet = new NotificationSavePacket();
			packet.setNotification(null);
			packet.setRecipients(new ArrayList());
		    }
               // When a packet was found, its notification capsule is passed in and overwritten
               // with the posted values even if the notification is then skipped below.
               NotificationCapsule notifCap = constructNotificationFromRequest(req,NOTIF_DATA_PARAM_PREFIX + i, packet.getNotification());
                    // With updateOnly true, only NEW, DIRTY or DELETE notifications are stored. A
                    // CLEAN one is not parsed for recipients and is not put into the map.
                    if(!updateOnly || notifCap.isDirty()) {
	               List recipList = constructRecipientListFromRequest(req,NOTIF_DATA_PARAM_PREFIX + i, packet.getRecipients());
                        // Deleting a notification marks every recipient capsule deleted too,
                        // whatever status the page posted for each.
                        if(notifCap.isDeleted()) {
                            for(int j=0;j<recipList.size();j++) {
                                ((NotificationRecipientCapsule)recipList.get(j)).setDeleted(true);
                            }
                        }
			packet.setDirty(notifCap.isDirty());
			packet.setDelete(notifCap.isDeleted());
		       packet.setNotification(notifCap);
		       packet.setRecipients(recipList);
		       
		       // Stored under the notification capsule's getID(), which need not be the same key
		       // object used for the lookup above.
		       packetMap.put(packet.getNotification().getID(),packet);
                    } 
		    
		}
	    }
	    catch(Exception e) {
		e.printStackTrace();
	        throw new AppException("KEXP_Messages", "INTERNAL_ERROR");
	    }    
	    return packetMap;
	}

	/**
	 * Parses the recipients of one notification with no existing capsules to match, so each one is
	 * new.
	 */
	static public List constructRecipientListFromRequest(HttpServletRequest req,String notifPrefix) throws AppException {
		return constructRecipientListFromRequest(req, notifPrefix,null);
	}			

	/**
	 * Builds the recipients posted under notifPrefix, matching each to an existing capsule by
	 * recipient id. Capsules in recipList that were not posted are left out of the result; posted
	 * ones with no match are created fresh.
	 */
	static public List constructRecipientListFromRequest(HttpServletRequest req,String notifPrefix ,List recipList) throws AppException {
	    List returnList = new ArrayList();
	    if(recipList == null || !(recipList instanceof List)) recipList = new ArrayList();
	    Map recipMap = new HashMap();
	    for(int i=0;i<recipList.size();i++) {
		// Keys by the capsule's recipient id field. A posted id finds its capsule only when it
		// equals that key as an Integer.
		recipMap.put(((NotificationRecipientCapsule)recipList.get(i)).getFieldAt(NotificationRecipientCapsule.NOTIFICATION_RECIPIENT_ID),recipList.get(i));
	    }	    
	    try{
		// A missing count unboxes null and throws, and the catch turns that, like any parse
		// failure below, into AppException.
		int numRecips = getIntegerParameter(req,notifPrefix + NUM_RECIPIENTS);
		for(int i=0;i<numRecips;i++) {
		   // Prefix for recipient i is notifPrefix + "RECIPDATA" + i, e.g. "NOTIFDATA0RECIPDATA1".
		   NotificationRecipientCapsule recipCap = constructRecipientFromRequest(req,notifPrefix + RECIP_DATA_PARAM_PREFIX + i,
			(NotificationRecipientCapsule)recipMap.get(getIntegerParameter(req,notifPrefix + RECIP_DATA_PARAM_PREFIX + i + "RECIPIENT_ID")));
		   returnList.add(recipCap);
		}
	    }
	    catch(Exception e) {
	        throw new AppException("KEXP_Messages", "INTERNAL_ERROR");
	    }    
	    return returnList;
	}
	
	/**
	 * Builds a new recipient capsule from the parameters under paramPrefix.
	 */
	static public NotificationRecipientCapsule constructRecipientFromRequest(HttpServletRequest req,String paramPrefix) {
		return constructRecipientFromRequest(req, paramPrefix,null);
	}

	    /**
	     * Copies the posted recipient fields into recipCap, or into a new capsule when it is null.
	     * Missing parameters read as empty strings, so an empty RECIPIENT_ID or NOTIF_ID makes new
	     * Integer throw NumberFormatException to the caller.
	     */
	    static public NotificationRecipientCapsule constructRecipientFromRequest(HttpServletRequest req,String paramPrefix ,NotificationRecipientCapsule recipCap) {
	    String fieldCode = "";
	    String fieldName = "";
	    String[] recipData = new String[RECIPIENT_PARAMETERS.length];
	    
	    for(int i=0;i<RECIPIENT_PARAMETERS.length;i++) {
		recipData[i] = WebUtils.convertNullToEmptyString(
			req.getParameter(paramPrefix + RECIPIENT_PARAMETERS[i]));
	    }
	    if (recipCap == null || !(recipCap instanceof NotificationRecipientCapsule)){
		recipCap = new NotificationRecipientCapsule(false);}
	    
	    // DELETE sets deleted, update and dirty; DIRTY sets update and dirty; NEW sets only dirty;
	    // CLEAN or any other text clears all three.
	    recipCap.setDeleted(recipData[0].equals(STATUS_DELETE));
	    recipCap.setUpdate(recipData[0].equals(STATUS_DIRTY) || recipData[0].equals(STATUS_DELETE));
	    recipCap.setDirty(recipData[0].equals(STATUS_DIRTY) || recipData[0].equals(STATUS_DELETE) || recipData[0].equals(STATUS_NEW));
	   	   
	   recipCap.setFieldAt(NotificationRecipientCapsule.NOTIFICATION_RECIPIENT_ID,new Integer(recipData[1])); //recipient id
	    
	    
	   recipCap.setFieldAt(NotificationRecipientCapsule.NOTIFICATION_ID,new Integer(recipData[2]));
	    
	   
	    // A NEW recipient is stamped with the session user and the current time. Others keep the
	    // posted creator and creation date as strings. This needs an existing session, since
	    // getSession(false) does not create one.
	    if (recipData[0].equals(STATUS_NEW)) {
	        recipCap.setFieldAt(NotificationRecipientCapsule.CREATED_BY,SessionData.getUserInfoPacket(req.getSession(false)).getUserID());
		recipCap.setFieldAt(NotificationRecipientCapsule.CREATION_DATE,new Date());
	    }
	    else {
	        recipCap.setFieldAt(NotificationRecipientCapsule.CREATED_BY,recipData[3]);
		recipCap.setFieldAt(NotificationRecipientCapsule.CREATION_DATE,recipData[4]);
	    }

	    // Any status other than CLEAN, including an empty one, stamps the last update with the
	    // session user and now.
	    if (!recipData[0].equals(STATUS_CLEAN)) {
	        recipCap.setFieldAt(NotificationRecipientCapsule.LAST_UPDATED_BY,SessionData.getUserInfoPacket(req.getSession(false)).getUserID());
		recipCap.setFieldAt(NotificationRecipientCapsule.LAST_UPDATE_DATE,new Date());
	    }
	    else {
	        recipCap.setFieldAt(NotificationRecipientCapsule.LAST_UPDATED_BY,recipData[5]);
		recipCap.setFieldAt(NotificationRecipientCapsule.LAST_UPDATE_DATE,recipData[6]);
	    }

	    // User and group ids are set only when posted non-empty; otherwise an existing capsule
	    // keeps its previous values. The visible value doubles as the user or group name.
	    if (recipData[7].length()>0) {
		recipCap.setFieldAt(NotificationRecipientCapsule.USER_ID,new Integer(recipData[7]));
		recipCap.setFieldAt(NotificationRecipientCapsule.USER_NAME,recipData[16]);
	    }
	    if (recipData[8].length()>0) {
		recipCap.setFieldAt(NotificationRecipientCapsule.SECURITY_GROUP_ID,new Integer(recipData[8]));
		recipCap.setFieldAt(NotificationRecipientCapsule.SECURITY_GROUP_NAME,recipData[16]);
	    }

	    recipCap.setFieldAt(NotificationRecipientCapsule.EMAIL_ADDRESS,recipData[9]);
            
	    recipCap.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE,recipData[14]);
	    recipCap.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_MEANING,recipData[17]);
	    recipCap.setFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_CODE,recipData[15]);
	    recipCap.setFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_MEANING,recipData[18]);
	    
	    // Standard-token recipients take their token and token type from the S-prefixed
	    // parameters, reduced to their code by CodeString.getCode. All other recipients use UTOKEN
	    // and the code of URESOLVES_TO.
	    if(CodeString.getCode(recipData[14]).equals(standardTokenCode)) {
		recipCap.setFieldAt(NotificationRecipientCapsule.TOKEN,CodeString.getCode(recipData[10]));
		recipCap.setFieldAt(NotificationRecipientCapsule.TOKEN_TYPE_CODE,CodeString.getCode(recipData[12]));
		recipCap.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE,recipData[9]);
		recipCap.setFieldAt(NotificationRecipientCapsule.EMAIL_ADDRESS,"");
	    }
	    else {
		recipCap.setFieldAt(NotificationRecipientCapsule.TOKEN,recipData[11]);
		recipCap.setFieldAt(NotificationRecipientCapsule.TOKEN_TYPE_CODE,CodeString.getCode(recipData[13]));
	    }
	    
	    // The visible value is also kept as the recipient name for every recipient type.
	    recipCap.setFieldAt(NotificationRecipientCapsule.RECIPIENT_NAME,recipData[16]);
	    
	    return recipCap;
	}

	
		/**
		 * Builds a new notification capsule from the parameters under paramPrefix.
		 */
		static public NotificationCapsule constructNotificationFromRequest(HttpServletRequest req,String paramPrefix) {
		    return constructNotificationFromRequest(req, paramPrefix,null);
		}
		
		/**
		 * Copies the posted notification fields into notifCap, or into a new capsule built with
		 * the posted type id. An empty or non-numeric type id or NOTIF_ID throws
		 * NumberFormatException to the caller.
		 */
		static public NotificationCapsule constructNotificationFromRequest(HttpServletRequest req,String paramPrefix ,NotificationCapsule notifCap) {
		    String[] notifData = new String[NOTIFICATION_PARAMETERS.length];
		    
		    for(int i=0;i<NOTIFICATION_PARAMETERS.length;i++) {
			notifData[i] = WebUtils.convertNullToEmptyString(
				req.getParameter(paramPrefix + NOTIFICATION_PARAMETERS[i]));
		    }
		    if (notifCap == null || !(notifCap instanceof NotificationCapsule)){
			notifCap = new NotificationCapsule(new Integer(notifData[2]), new Integer(0),false);
		    }
		    
		    // Status flags follow the same rules as for recipients; DELETE also sets DELETE_FLAG
		    // to "Y" below, and every other status sets "N".
		    notifCap.setDeleted(notifData[0].equals(STATUS_DELETE));
		    notifCap.setUpdate(notifData[0].equals(STATUS_DIRTY) || notifData[0].equals(STATUS_DELETE));
		    notifCap.setDirty(notifData[0].equals(STATUS_DIRTY) || notifData[0].equals(STATUS_DELETE) || notifData[0].equals(STATUS_NEW));
		   
		    notifCap.setFieldAt(NotificationCapsule.ENABLED_FLAG,notifData[1]);
		    notifCap.setFieldAt(NotificationCapsule.DELETE_FLAG, notifData[0].equals(STATUS_DELETE)?"Y":"N");
		    notifCap.setFieldAt(NotificationCapsule.NOTIFICATION_TYPE_ID,new Integer(notifData[2]));
		    notifCap.setFieldAt(NotificationCapsule.NOTIFICATION_ID,new Integer(notifData[3]));
		    // NEW stamps the creator and creation date from the session and clock. Any status
		    // other than CLEAN stamps the last update the same way, and CLEAN keeps the posted
		    // strings.
		    if (notifData[0].equals(STATUS_NEW)) {
		        notifCap.setFieldAt(NotificationCapsule.CREATED_BY,SessionData.getUserInfoPacket(req.getSession(false)).getUserID());
			notifCap.setFieldAt(NotificationCapsule.CREATION_DATE,new Date());
		    }
		    else {
		        notifCap.setFieldAt(NotificationCapsule.CREATED_BY,notifData[4]);
			notifCap.setFieldAt(NotificationCapsule.CREATION_DATE,notifData[5]);
		    }

		    if (!notifData[0].equals(STATUS_CLEAN)) {
		        notifCap.setFieldAt(NotificationCapsule.LAST_UPDATED_BY,SessionData.getUserInfoPacket(req.getSession(false)).getUserID());
			notifCap.setFieldAt(NotificationCapsule.LAST_UPDATE_DATE,new Date());
		    }
		    else {
		        notifCap.setFieldAt(NotificationCapsule.LAST_UPDATED_BY,notifData[6]);
			notifCap.setFieldAt(NotificationCapsule.LAST_UPDATE_DATE,notifData[7]);
		    }

		    notifCap.setFieldAt(NotificationCapsule.ENTITY_LAST_UPDATE_DATE,notifData[8]);
		    notifCap.setFieldAt(NotificationCapsule.DESCRIPTION,notifData[9]);
		    notifCap.setFieldAt(NotificationCapsule.CONDITION_VALUE,notifData[10]);
		    // interval is always immediate
                    notifCap.setFieldAt(NotificationCapsule.INTERVAL_ID, new CodeString(NOTIF_INTERVAL_IMMEDIATE_CAPTION, new Integer(3)));
		    notifCap.setFieldAt(NotificationCapsule.EVENT_VALUE,notifData[11]);
		    // A blank template id leaves the capsule's current message id unchanged instead of
		    // failing to parse.
		    if(notifData[12].length() > 0){
			    notifCap.setFieldAt(NotificationCapsule.NOTIF_TYPE_MESSAGE_ID,new Integer(notifData[12]));
			}
		    notifCap.setFieldAt(NotificationCapsule.SUBJECT,notifData[13]);
		    notifCap.setFieldAt(NotificationCapsule.PARENT_TEXT,notifData[14]);
		    notifCap.setFieldAt(NotificationCapsule.FROM_ADDRESS,notifData[15]);
		    notifCap.setFieldAt(NotificationCapsule.FROM_RECIPIENT_TYPE_CODE,notifData[16]);
		    notifCap.setFieldAt(NotificationCapsule.FROM_TOKEN_TYPE_CODE,notifData[17]);
		    notifCap.setFieldAt(NotificationCapsule.REPLY_TO_ADDRESS,notifData[18]);
		    notifCap.setFieldAt(NotificationCapsule.REPLY_TO_RECIPIENT_TYPE_CODE,notifData[19]);
		    notifCap.setFieldAt(NotificationCapsule.REPLY_TO_TOKEN_TYPE_CODE,notifData[20]);
		    
		    // Send-on-submit, minute offset and format are fixed on every parse and overwrite
		    // whatever the capsule held.
		    notifCap.setFieldAt(NotificationCapsule.SEND_ON_SUBMIT_FLAG,"N");
		    notifCap.setFieldAt(NotificationCapsule.MINUTE_OFFSET,new Integer(0));
		    notifCap.setFieldAt(NotificationCapsule.NOTIFICATION_FORMAT_CODE,"text/html");
		    
		    return notifCap;
		}

	
	/**
	 * Lists the message templates of the notification type named by NOTIFICATION_TYPE_ID as
	 * options with false as their flag. A missing session connection or type id throws
	 * AppException.
	 */
	public static List getTemplateList (HttpServletRequest req) throws AppException{
	    List returnList = new ArrayList();
	    ServerConnectionImpl serverCon = null;
	    try {
	     	serverCon = (ServerConnectionImpl) SessionData.getRemoteBasePlugin(req.getSession(false)).getServerConnection();
	    }
	    catch(Exception e) {
	        throw new AppException("KEXP_Messages", "INTERNAL_ERROR");
	    }    

	    Integer notificationTypeID = getIntegerParameter(req,NOTIFICATION_TYPE_ID);
	    if(notificationTypeID == null) {
	    	throw new AppException("KEXP_Messages", "INTERNAL_ERROR");
	    }
	    
	    NotificationTypePacket ntp = NotificationAgent.getPacketForNotificationType(serverCon,notificationTypeID);
	   
	    
	    
	    CodeString[] templateCodeStrings = ntp.getMessageTypeCodeStrings();
	    for (int i=0;i<templateCodeStrings.length;i++) {
	        returnList.add(new EXOptionInfo(templateCodeStrings[i],false));
	    }
	    
	    return returnList;
	}
	
	/**
	 * Overwrites the message id, subject and body text of cap with the type's default message and
	 * sets the Immediate interval. Errors come from getMessageDefaults as AppException.
	 */
	public static NotificationCapsule populateNotificationWithDefaults(HttpServletRequest req, NotificationCapsule cap) throws AppException {
	    NotificationMessageCapsule nmc = getMessageDefaults(req);
	    cap.setFieldAt(NotificationCapsule.NOTIF_TYPE_MESSAGE_ID,nmc.getCodeString().getCodeAsInteger());
	    cap.setFieldAt(NotificationCapsule.SUBJECT,nmc.getMessageSubject());
	    cap.setFieldAt(NotificationCapsule.PARENT_TEXT,nmc.getMessageHeader());
	    // interval is always immediate
           cap.setFieldAt(NotificationCapsule.INTERVAL_ID, new CodeString(NOTIF_INTERVAL_IMMEDIATE_CAPTION,new Integer(3)));
	    return cap;
	    
	}

	/**
	 * Looks up the notification type from NOTIFICATION_TYPE_ID and returns its default message. A
	 * missing id or any lookup failure becomes AppException.
	 */
	public static NotificationMessageCapsule getMessageDefaults(HttpServletRequest req) throws AppException {
	    try {
		    ServerConnectionImpl serverCon = (ServerConnectionImpl) SessionData.getRemoteBasePlugin(req.getSession(false)).getServerConnection();
	    
	    
		    Integer notificationTypeID = getIntegerParameter(req,NOTIFICATION_TYPE_ID);
		    if(notificationTypeID == null) {
		    	throw new AppException("KEXP_Messages", "INTERNAL_ERROR");
		    }
		    
		    NotificationTypePacket ntp = NotificationAgent.getPacketForNotificationType(serverCon,notificationTypeID);
		    return ntp.getDefaultMessage();
		}
		catch (Exception e){
		    	throw new AppException("KEXP_Messages", "INTERNAL_ERROR");
		}
	}

	/**
	 * Returns the message with the posted MESSAGE_TEMPLATE_ID from the type's packet. Any
	 * exception, including from the connection lookup, becomes AppException.
	 */
	public static NotificationMessageCapsule getMessageTemplate (HttpServletRequest req) throws AppException{
	    try {
		    ServerConnectionImpl serverCon = (ServerConnectionImpl) SessionData.getRemoteBasePlugin(req.getSession(false)).getServerConnection();
	    
		    
		    Integer notificationTypeID = getIntegerParameter(req,NOTIFICATION_TYPE_ID);
		    if(notificationTypeID == null) {
		    	throw new AppException("KEXP_Messages", "INTERNAL_ERROR");
		    }
		    
		    Integer messageTemplateID = getIntegerParameter(req,MESSAGE_TEMPLATE_ID);
		    if(notificationTypeID == null) {
		    	throw new AppException("KEXP_Messages", "INTERNAL_ERROR");
		    }
		    
		    NotificationTypePacket ntp = NotificationAgent.getPacketForNotificationType(serverCon,notificationTypeID);
		    
		    return ntp.getMessageForID(messageTemplateID,false);
		}
    	catch (Exception e){
		    	throw new AppException("KEXP_Messages", "INTERNAL_ERROR");
		}
	}

}
