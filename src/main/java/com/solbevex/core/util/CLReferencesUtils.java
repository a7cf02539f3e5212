package com.solbevex.core.util;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.capsule.RefRelationshipCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.LogonManagerConstants;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.CLScreenManagerFrame;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.RelationshipComponents;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.CLRefRelationshipsPacket;
import com.solbevex.core.packet.CLRefTypesPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReferenceInfoPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.packet.ReferenceTargetInfoPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestSecurityFlags;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.gui.PKGDetailInternalFrame;
import com.solbevex.dlv.gui.PKGWorkbench;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.dlv.server.PKGAgent;
import com.solbevex.dms.applet.DocumentAppletController;
import com.solbevex.dms.applet.DocumentModel;
import com.solbevex.dms.applet.ReferenceDocumentModelListener;
import com.solbevex.dms.applet.ReferenceDocumentModelListenerExisting;
import com.solbevex.ex.util.ExpressConstants;
import com.solbevex.rm.capsule.ReleaseCapsule;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.db.WorkflowConstant;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Common Utils to calculate references relationships and other calculations.
 * 
 */
public class CLReferencesUtils {
    /**
     * The values are indexes into WB_REF_NEW_REQUEST_HEADER_TOKEN_NAMES, so the two must stay in
     * the same order.
     */
    public static final Map WB_REF_NEW_REQUEST_HEADER_TOKENS = new HashMap();

    public static final String[] WB_REF_NEW_REQUEST_HEADER_TOKEN_NAMES = {"ASSIGNED_TO_USER_ID", "ASSIGNED_TO_GROUP_ID",
            "PRIORITY_CODE", "DEPARTMENT_CODE", "DESCRIPTION"};

    public static final String WB_REF_NEW_REQ_MAPPED_HEADER_TOKEN_PREFIX = "REF_HD_TM";

    public static final String REF_MAPPED_FIELD_TOKEN_PREFIX = "REF_F_TM";

    static {
        /*
         * Index of each new request header field in WB_REF_NEW_REQUEST_HEADER_TOKEN_NAMES.
         */
        WB_REF_NEW_REQUEST_HEADER_TOKENS.put("assignedTo", new Integer(0));
        WB_REF_NEW_REQUEST_HEADER_TOKENS.put("assignedToGroup", new Integer(1));
        WB_REF_NEW_REQUEST_HEADER_TOKENS.put("priority", new Integer(2));
        WB_REF_NEW_REQUEST_HEADER_TOKENS.put("department", new Integer(3));
        WB_REF_NEW_REQUEST_HEADER_TOKENS.put("description", new Integer(4));
    }

    public static final Hashtable DEFAULT_RELATIONSHIPS_MAP;

    static {
        /*
         * Relationships that get a default behavior, keyed by relationship ID
         */
        DEFAULT_RELATIONSHIPS_MAP = new Hashtable(79);

        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("16"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("11"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("400"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("401"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("17"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("432"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("403"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("404"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("405"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("406"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("407"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("436"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("408"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("409"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("410"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("411"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("412"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("438"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("102"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("100"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("413"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("414"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("105"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("434"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("201"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("200"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("418"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("419"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("204"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("433"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("435"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("437"), "INFORMATIONAL");
        DEFAULT_RELATIONSHIPS_MAP.put(new Integer("439"), "INFORMATIONAL");

    }

    public static final String NEW_ENTITY = ResourceUtil.getValue("KNTA_Resources", "NEW_ENTITY.TXT");

    public static final String OVERRIDEN = ResourceUtil.getValue("KNTA_Resources", "REF_OVERRIDDEN.TXT") + " - ";

    public static final String SOURCE_TOKEN = "[SOURCE_ID]";

    public static final String TARGET_TOKEN = "[TARGET_ID]";

    /**
     * Indexes into the array returned by getAccessInfo.
     */
    public static final int ACCESS_INFO_ACCESS_LOCK = 0;

    public static final int ACCESS_INFO_READ_ACCESS_LOCK = 1;

    public static final int ACCESS_INFO_SCREEN_NAME = 2;

    public static final int ACCESS_INFO_GROUP_NAME = 3;

    public static final int ACCESS_INFO_BASECAPSULE = 4;

    public static final int ACCESS_INFO_SIZE = 5;

    private static List allRefTypes = null;

    /**
     * Builds one query-string pair for a mapped field, in the form
     * isValidMappedFieldTokenParameter checks. For tokenName "DESC" and the String value "abc" the
     * result is "&REF_F_TM3_F_DESC=abc". CodeString values get the type "CS" and carry their
     * encode() form. The length is taken before URL encoding, so it must equal the decoded
     * parameter value length on the receiving side.
     */
    public static String createMappedFieldTokenForURL(String tokenName, Object value) {
        StringBuffer urlBuffer = new StringBuffer(50);
        urlBuffer.append('&');
        urlBuffer.append(REF_MAPPED_FIELD_TOKEN_PREFIX);

        String valueString = makeMappedFieldTokenValueForURL(value);

        urlBuffer.append(valueString.length());
        urlBuffer.append("_");

        if (value instanceof CodeString) {
            urlBuffer.append("CS_");
        } else {
            urlBuffer.append("F_");
        }

        urlBuffer.append(tokenName);

        urlBuffer.append('=');
        // This URLEncoder.encode overload uses the platform default charset, so the receiving side
        // must decode with the same charset.
        urlBuffer.append(URLEncoder.encode(valueString));
        return urlBuffer.toString();
    }

    /**
     * Return the String to be stored in the URL.
     * 
     * @param value
     */
    private static String makeMappedFieldTokenValueForURL(Object value) {
        if (value instanceof CodeString) {
            return ((CodeString) value).encode();
        }
        return value.toString();
    }

    /**
     * Verify parameter tokens that will be considered as mapped field tokens. The mapped field
     * tokens take the form
     * 
     * <pre>
     * REF_F_TM
     * length of value
     * _
     * type of value (CodeString CS, String, Float, etc)
     * _
     * name of source field we are mapping
     * =
     * value
     * </pre>
     * 
     * @param requestParamName paramter token name
     * @param requestParamValue paraemter token value
     * 
     * @return
     */
    public static boolean isValidMappedFieldTokenParameter(String requestParamName, String requestParamValue) {
        // Worked example for "REF_F_TM3_F_DESC" with the value "abc". The 8-character prefix is
        // followed by the length "3", which ends at the '_' at index 9, then the type "F", which
        // ends at the '_' at index 11. The gap 11 - 9 = 2 passes the check of at most 3, so the
        // type may be one or two characters, such as "F" or "CS". Anything after the second '_' is
        // the field name and may contain further underscores.
        if (!requestParamName.startsWith(REF_MAPPED_FIELD_TOKEN_PREFIX)) {
            return false;
        }

        int prefixLength = REF_MAPPED_FIELD_TOKEN_PREFIX.length();

        // verify the value length
        int lengthEnd = requestParamName.indexOf('_', prefixLength);
        if (lengthEnd == -1) {
            return false;
        }

        try {
            // A non-numeric or empty length section makes the token invalid rather than throwing.
            int valueLength = Integer.valueOf(requestParamName.substring(prefixLength, lengthEnd)).intValue();

            if (requestParamValue.length() != valueLength) {
                return false;
            }
        } catch (NumberFormatException nfe) {
            return false;
        }

        // verify the value type following the length
        int typeEnd = requestParamName.indexOf('_', lengthEnd + 1);
        if (typeEnd == -1 || typeEnd - lengthEnd > 3) {
            return false;
        }

        return true;
    }

    /**
     * Assumes the name already passed isValidMappedFieldTokenParameter. Only the first two
     * underscores after the prefix are used, so "REF_F_TM3_F_MY_FIELD" yields "MY_FIELD".
     */
    public static String getMappedFieldTokenName(String paramName) {
        int prefixLength = REF_MAPPED_FIELD_TOKEN_PREFIX.length();

        int lengthEnd = paramName.indexOf('_', prefixLength);
        int typeEnd = paramName.indexOf('_', lengthEnd + 1);
        return paramName.substring(typeEnd + 1);
    }

    /**
     * Same parsing as getMappedFieldTokenName. A "CS" type is decoded back into its CodeString.
     * Any other type becomes a CodeString whose code and meaning are both the raw value.
     */
    public static CodeString getMappedFieldTokenValue(String paramName, String paramValue) {
        int prefixLength = REF_MAPPED_FIELD_TOKEN_PREFIX.length();

        int lengthEnd = paramName.indexOf('_', prefixLength);
        int typeEnd = paramName.indexOf('_', lengthEnd + 1);

        if ("CS".equals(paramName.substring(lengthEnd + 1, typeEnd))) {
            return CodeString.decode(paramValue);
        }
        return new CodeString(paramValue, paramValue);
    }

    /**
     * Loads every reference of the parent, marks each one deleted and saves them all in one call.
     * A lock failure throws before the save, so nothing is deleted in that case.
     */
    public static void removeReferences(ServerConnectionImpl serverCon, Connection dbCon, Integer parentEntityID,
            Integer parentID, String parentName, int poolID) throws AppException, SQLException {
        List capsuleList = ReferenceAgent.loadReferences(serverCon, parentEntityID, parentID.toString());
        if (capsuleList != null) {
            for (int i = 0; i < capsuleList.size(); i++) {
                CLReferenceCapsule cap = (CLReferenceCapsule) capsuleList.get(i);
                int entityID = parentEntityID.intValue();
                // Locking is attempted only when the parent entity type is 59, 20, 1 or 517.
                // References of other parents are marked deleted without a lock.
                if (entityID == 59
                        || entityID == 20
                        || entityID == 1
                        || entityID == 517) {
                    if (shouldLockReferencedEntity(cap, null)) { // we are deleting the reference
                        // completely - pass a null
                        // new relationship
                        try {
                            cap.setPoolID(poolID);
                            serverCon.lock(cap, poolID);
                            // A poolID of -1 asks for a new pool. The pool obtained by the first
                            // lock is then reused for the remaining references, so all locks end
                            // up in one pool.
                            if (poolID == -1) {
                                poolID = cap.getPoolID();
                            }
                        } catch (RemoteException re) {
                            throw new AppException(re);
                        } catch (LockException le) {
                            // The message names both the parent and the target. The target name is
                            // read from field 20.
                            throw new AppException(
                                    "KNTA_Messages",
                                    "CANNOT_DELETE_ENTITY_REF",
                                    new String[] {
                                            CLReferencesUtils
                                                    .getRefName(parentEntityID, parentID.toString()),
                                            CLReferencesUtils.getRefName(new Integer(
                                                    cap.getTargetEntityID()), cap.getFieldAt(
                                                    CLReferenceCapsule.REFERENCE_NAME).toString()) });
                        }
                    }
                }
                cap.setDeleted(true);
            }

            ReferenceAgent.saveReferences(serverCon, dbCon, parentEntityID, parentID, parentName,
                    capsuleList);
        }
    }

    /**
     * Open a Reference by ID. If the reference has an entity ID of the passed in one then open it.
     * Otherwise, if the reference entity is specifically an attachment then load it up in the
     * document applet.
     * 
     * @param table
     * @param capsuleList The capsule list the reference should be in
     * @throws AppException
     * @throws RemoteException
     * @throws VetoActionException
     */
    public static void openReference(CLTable table, List capsuleList, int parentEntityID)
            throws RemoteException, AppException, VetoActionException {

        // Only a single selected row opens a reference. The row index is used directly in
        // capsuleList, so the table rows must be in list order.
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows == null || selectedRows.length != 1) {
            return;
        }
        CLReferenceCapsule refCap = (CLReferenceCapsule) capsuleList.get(selectedRows[0]);

        openReference(refCap, parentEntityID, table);
    }
    
    public static void switchScreen(int sourceEntityId,int targetEntityId,String title) {
        String screenName = null;
        String groupName = null;
        // only packages and releases are handled
        switch (targetEntityId) {
            case 1: {
                screenName = LogonManagerConstants.DLV_PKG_SCREEN;
                groupName = ResourceUtil.getValue("KNTA_Resources", "DELIVER_SCREEN_GROUP.TXT");
                break;
            }
            case 38: {
                screenName = LogonManagerConstants.RM_RELEASES_SCREEN;
                groupName = ResourceUtil.getValue("KNTA_Resources", "DELIVER_SCREEN_GROUP.TXT");
                break;
            }
        }
        
        if (screenName == null) {
            return;
        }
        CLScreenManagerFrame screenFrame = SessionManager.getScreenManager();
        if (screenFrame == null) {
            return;
        }

        // The screen is switched only when source and target types differ. When a title is given,
        // the first frame with exactly that title is brought to the front.
        if (sourceEntityId != targetEntityId) {
            screenFrame.switchToScreen(screenName);
        }
        if (title != null)
        {
            CLScreenGroup screenGroup = screenFrame.getScreenGroup(groupName);

            CLScreenInternalFrame[] ifFrame = screenGroup.getScreen(screenName).getAllCLInternalFrames();
            for (int i=0; i < ifFrame.length; i++) {
                if (ifFrame[i].getTitle().equals(title))
                {
                    ifFrame[i].toFront();
                    break;
                }
            }            
        }
    }
    
    /**
     * The source frame must be captured before switching, because the switch changes the current
     * screen. newEntity makes the new package frame the current frame, which is then picked up as
     * the target.
     */
    public static void switchScreenAndCreateNewPackage(SpawnInitiator packageSpawner) {
        CLScreenManagerFrame screenFrame = SessionManager.getScreenManager();
        
        CLScreen oldScreen = screenFrame.getCurrentScreen();
        CLScreenInternalFrame oldFrame = oldScreen.getCurrentFrame();
        packageSpawner.setRefSourceFrame(oldFrame);
        
        String screenName = LogonManagerConstants.DLV_PKG_SCREEN;
        screenFrame.switchToScreen(screenName);
        
        CLScreen packageScreen = screenFrame.getCurrentScreen();

        PKGWorkbench workbench =
                (PKGWorkbench) packageScreen
                        .getFrameById(CLWorkbench.WORKBENCH_PRIMARY_KEY_VALUE);
        workbench.newEntity();
        PKGDetailInternalFrame packageFrame = (PKGDetailInternalFrame)packageScreen.getCurrentFrame();
        packageSpawner.setRefTargetFrame(packageFrame);
        packageFrame.setPackageSpawner(packageSpawner);
    }

    public static void openReference(CLReferenceCapsule refCap, int parentEntityID)
            throws RemoteException, AppException, VetoActionException {
        openReference(refCap, parentEntityID, (CLTable) null);
    }
    /**
     * Open a Reference by ID. If the reference has an entity ID of the passed in one then open it.
     * Otherwise, if the reference entity is specifically an attachment then load it up in the
     * document applet.
     * 
     * @param refCap
     * @throws AppException
     * @throws RemoteException
     * @throws VetoActionException
     */
    public static void openReference(CLReferenceCapsule refCap, int parentEntityID, CLTable component)
            throws RemoteException, AppException, VetoActionException {
        // Field 5 holds the source entity type and field 9 the target entity type as a string, as
        // getNewReferenceCapsule sets them. Both are parsed here and throw NumberFormatException
        // if they are not numeric.
        int refEntityID = Integer.parseInt(refCap.getFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID)
                .toString());
        // a task reference may also be opened from its project (entity 6)
        if (refEntityID != parentEntityID && !(refEntityID == 59 && parentEntityID == 6 )) {
            throw new AppException("KNTA_Messages", "REF_UNMATCHED_TARGET_ENTITY_ID",
                    new String[] { "" + refEntityID, "" + parentEntityID });
        }

        int targetEntityID = Integer.parseInt(refCap
                .getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE).toString());

        // Target 55 opens in the document applet, and target 56 is shown as a URL from the
        // attached document ID. Every other target type goes to openEntity using the ID in field
        // 18.
        switch (targetEntityID) {
            case 55: {
                refCap.getFieldAt(CLReferenceCapsule.SOURCE_ID);
                DocumentModel model = new DocumentModel();
                model.setReference(true);
                ReferenceDocumentModelListener listener = new ReferenceDocumentModelListenerExisting(
                        model, refCap, component);
                model.addDocumentModelListener(listener);
                DocumentAppletController controller = new DocumentAppletController(model);
                String id = refCap.getAttachedDocumentId();
                controller.loadDocument(id);
                controller.openDocument(component);
                break;
            }
            case 56: {
                SessionManager.showURL(refCap.getAttachedDocumentId(), "Open Reference");
                break;
            }
            default: {
                String targetIDstring = refCap.getFieldAt(CLReferenceCapsule.TARGET_ID).toString();
                Integer targetID = new Integer(targetIDstring);
                openEntity(targetEntityID,targetID);
            }

        }
    }

    /**
     * Open the entity specified by targetEntityID and targetID
     * 
     * @param targetEntityID
     * @param targetID
     * @throws RemoteException
     * @throws AppException
     * @throws VetoActionException
     */
    public static void openEntity(int targetEntityID, Integer targetID)
            throws RemoteException, AppException, VetoActionException {

	//open request using URL.
	if(targetEntityID == 20) {
		SessionManager.showURL(SessionManager
                        .getAbsoluteURLForPage("/crt/RequestDetail.jsp?IS_WINDOID=Y&REQUEST_ID="
                                + targetID), "_blank");
		return;
	}
	//open program using URL.
	if (targetEntityID == 67) {
		SessionManager.showURL(
				SessionManager.getURLHelper()
				.getAbsoluteURL("/program/OpenProgram.do?IS_WINDOID=Y&pageType=view&programId="+ targetID)
						, "_blank");
		return;
	}		
	//open project using URL.
	if (targetEntityID == 6) {
		SessionManager.showURL(
				SessionManager.getURLHelper()
				.getAbsoluteURL("/project/ViewProject.do?IS_WINDOID=Y&projectId=" + targetID) 
				, "_blank");
		return;
	}
	//open Task using URL.
	 if (targetEntityID == 59) {
		SessionManager.showURL(SessionManager.getURLHelper().getAbsoluteURL("/project/ViewTask.do?IS_WINDOID=Y&taskId=" + targetID), "_blank");
		return;
	}
	// Every other screen case
        Object[] accessInfo = getAccessInfo(targetEntityID, targetID);
        int accessLock = ((Integer) accessInfo[ACCESS_INFO_ACCESS_LOCK]).intValue();
        List readAccessLock = (List) accessInfo[ACCESS_INFO_READ_ACCESS_LOCK];

        String screenName = (String) accessInfo[ACCESS_INFO_SCREEN_NAME];
        String groupName = (String) accessInfo[ACCESS_INFO_GROUP_NAME];

        CLScreenManagerFrame screenFrame = SessionManager.getScreenManager();
        CLWorkbench workbench = null;
        // Without a screen manager, for example outside the workbench client, the method returns
        // silently. No access check is made in that case.
        if (screenFrame == null) {
            return;
        }
        boolean canUserUnlockRAL = false;
        // Opening requires lock 1298, at least one of the entity's read access locks, and its main
        // access lock. If any is missing, USER_CANNOT_ACCESS_SCREEN is thrown.
        if (SessionManager.canUserUnlock(1298)) {
            for (int i = 0; i < readAccessLock.size(); i++) {
                if (SessionManager.canUserUnlock((Integer) readAccessLock.get(i))) {
                    canUserUnlockRAL = true;
                    break;
                }
            }
        }
        if (canUserUnlockRAL && SessionManager.canUserUnlock(accessLock)) {
            if (!screenFrame.getCurrentScreen().getScreenName().equals(screenName)) {
                screenFrame.switchToScreen(screenName);
            }
            CLScreenGroup screenGroup = screenFrame.getScreenGroup(groupName);
            if (screenGroup == null) {
                throw new AppException("KNTA_Messages", "REF_NO_SUCH_SCREEN_GROUP",
                        new String[] { groupName });
            }
            CLScreen screen = screenGroup.getScreen(screenName);
            if (screen == null) {
                throw new AppException("KNTA_Messages", "REF_NO_SUCH_SCREEN",
                        new String[] { screenName });
            }
            // Both cases in getAccessInfo store a LockableCapsule. The Integer branch is reached
            // only when another case stores an ID in that slot.
            Object base = accessInfo[ACCESS_INFO_BASECAPSULE];
            if (base instanceof LockableCapsule) {
                workbench = (CLWorkbench) screen
                        .getFrameById(CLWorkbench.WORKBENCH_PRIMARY_KEY_VALUE);
                workbench.openEntityByID((LockableCapsule) accessInfo[ACCESS_INFO_BASECAPSULE]);
                
            } else {
                Workbench wb = (Workbench) screen
                        .getFrameById(CLWorkbench.WORKBENCH_PRIMARY_KEY_VALUE);
                wb.openEntityByID((Integer) accessInfo[ACCESS_INFO_BASECAPSULE]);
            }
            return;
        } else {
            throw new AppException("KNTA_Messages", "USER_CANNOT_ACCESS_SCREEN",
                    new String[] { screenName });
        }
        
    }

    /*
     * Collect the access locks, screen, screen group and base capsule needed to open the given
     * entity in its workbench.
     */
    private static Object[] getAccessInfo(int targetEntityID, Integer targetID)
            throws AppException, RemoteException {
        // The array is indexed by the ACCESS_INFO_* constants, and openEntity casts each slot to a
        // fixed type. Any new case must fill every slot with the same types.
        Object[] ret = new Object[ACCESS_INFO_SIZE];
        int accessLock = -1;
        List readAccessLock = new ArrayList();
        String screenName = "";
        String groupName = "";
        LockableCapsule baseCap = null;
        // The base capsule carries only the target ID in field 0. The workbench loads the rest.
        Object capsulePlaceholder = null;

        switch (targetEntityID) {
            case 1: {
                baseCap = new PKGHCapsule();
                ((PKGHCapsule) baseCap).setFieldAt(PKGHCapsule.PACKAGE_ID, targetID);
                capsulePlaceholder = (Object) baseCap;
                accessLock = 1;
                readAccessLock.add(new Integer(1027));
                readAccessLock.add(new Integer(1021));
                readAccessLock.add(new Integer(1025));
                screenName = LogonManagerConstants.DLV_PKG_SCREEN;
                groupName = ResourceUtil.getValue("KNTA_Resources", "DELIVER_SCREEN_GROUP.TXT");
                break;
            }
            case 38: {
                baseCap = new ReleaseCapsule();
                ((ReleaseCapsule) baseCap).setFieldAt(ReleaseCapsule.RELEASE_ID, targetID);
                capsulePlaceholder = (Object) baseCap;
                accessLock = 1;
                readAccessLock.add(new Integer(1083));
                readAccessLock.add(new Integer(1016));
                readAccessLock.add(new Integer(1108));
                screenName = LogonManagerConstants.RM_RELEASES_SCREEN;
                groupName = ResourceUtil.getValue("KNTA_Resources", "DELIVER_SCREEN_GROUP.TXT");
                break;
            }
            // An unsupported target entity fails here with REF_UNSUPPORTED_TARGET_ENTITY, before
            // any screen is switched.
            default: {
                throw new AppException("KNTA_Messages", "REF_UNSUPPORTED_TARGET_ENTITY",
                        new String[] { "" + targetEntityID });
            }
        }
        ret[ACCESS_INFO_ACCESS_LOCK] = new Integer(accessLock);
        ret[ACCESS_INFO_READ_ACCESS_LOCK] = readAccessLock;
        ret[ACCESS_INFO_SCREEN_NAME] = screenName;
        ret[ACCESS_INFO_GROUP_NAME] = groupName;
        ret[ACCESS_INFO_BASECAPSULE] = capsulePlaceholder;

        return ret;
    }

    /**
     * Check if the User can create a request. The user must be able to link to new request as a a
     * target entity ID, and then too be able to create a request.
     * 
     * @param lp
     * @return
     */
    private static boolean canUserCreateRequest(LogonPacket lp) {
        AccessKey key = lp.getUserKey();
        return (key.canUnlock(2) && (key
                .canUnlock(1045) || key
                .canUnlock(1041)));
    }

    /**
     * Ensure the user may create a package: linking to packages, creating one and the read
     * access lock are all required.
     * 
     * @param lp
     * @return
     */
    private static boolean canUserCreatePackage(LogonPacket lp) {
        AccessKey key = lp.getUserKey();
        return (key.canUnlock(1)
                && (key.canUnlock(1025) || key
                        .canUnlock(1021)) && key
                .canUnlock(1298));
    }

    /**
     * When clicking on add reference, from the references table we must determine if the entity
     * that is being added is one that we should even permit the user to link to
     * 
     * @param lp
     * @return
     */
    public static boolean canUserLinkRefTo(LogonPacket lp, int entityID) {
        AccessKey key = lp.getUserKey();
        // Unlisted entity types are always linkable.
        switch (entityID) {
            case 1:
            case 38:
                return key.canUnlock(1)
                        && (key.canUnlock(1025)
                                || key.canUnlock(1021)
                                || key.canUnlock(1027));
            case 6:
                return (key.canUnlock(3)
                        || key.canUnlock(8)
                        || key.canUnlock(2) || key
                        .canUnlock(6))
                        && (key.canUnlock(1095)
                                || key.canUnlock(1091)
                                || key.canUnlock(1092)
                                || key.canUnlock(1099));
            case 20:
                return key.canUnlock(2)
                        && (key.canUnlock(1045)
                                || key.canUnlock(1041)
                                || key.canUnlock(1047));
            case 59:
                return (key.canUnlock(3)
                        || key.canUnlock(5)
                        || key.canUnlock(8) || key
                        .canUnlock(6))
                        && (key.canUnlock(1095)
                                || key.canUnlock(1091)
                                || key.canUnlock(1092)
                                || key.canUnlock(1098)
                                || key.canUnlock(1099));
            default:
                return true;
        }
    }

    /**
     * Return true if the referenced entity is restricted or inaccessible to the current user.
     * 
     * @param entityID The type of entity.
     * @param primaryID The id of the entity.
     * @param lp The current logged on user's packet.
     * @return TRUE if the entity cannot be accessed by the current user.
     */
    public static boolean isEntityRestricted(int entityID, Integer primaryID, LogonPacket lp,
            ServerConnectionImpl serverCon) throws AppException {
        AccessKey accessKey = lp.getUserKey();

		// Packages and requests are restricted unless the user holds the lock or is a participant.
		// Projects, tasks and programs are checked through the integration helpers, and every
		// other type is never restricted.
		switch (entityID) {
        case 1:
			return !accessKey.canUnlock(1032)
					&& !PKGAgent.isUserParticipant(serverCon, primaryID.intValue());
        case 6:
			return !getProjectTaskSecurityInfo(new Long(primaryID.longValue()), "P");
        case 20:
			return !accessKey
					.canUnlock(1056)
					&& !Request.isUserParticipant(serverCon, primaryID);
        case 59:
			return !getProjectTaskSecurityInfo(new Long(primaryID.longValue()), "T");
        case 67:
			return !checkProgramAccess(new Long(primaryID.longValue()));
		} 
		return false;

    }

    /**
     * Return TRUE if the current user can edit this entity (ie can the user double click on it). An
     * entity can be edited if the user has the appropriate access lock; requests are checked
     * against the request security flags.
     * 
     * @param entityID Type of entity, ie PACKAGE
     * @param primaryID The identifier of item. Can be null
     * @param lp The current logged in user's packet
     * @param serverCon the server connection
     * @return TRUE if the user can edit the specific entity.
     */
    public static boolean canUserEditEntity(int entityID, Integer primaryID, LogonPacket lp,
            ServerConnectionImpl serverCon) throws AppException {
        // A null ID is treated as a new entity and is always editable.
        if (primaryID == null) {
            return true;
        }

        AccessKey key = lp.getUserKey();

        switch (entityID) {
            case 1:
            case 38:
                return key.canUnlock(1025)
                        || key.canUnlock(1021);
            // Projects are never editable, whatever the locks.
            case 6:
                // projects are never editable here
                if (!key.canUnlock(1095) && key.canUnlock(1091)) {
                }
                return false;
            case 20: {
                RequestSecurityFlags rsf = new RequestSecurityFlags(serverCon, lp, primaryID);
                return rsf.canEditIgnoreClose();

            }
            case 59:
                return key.canUnlock(1095)
                        || key.canUnlock(1091)
                        || key.canUnlock(1098);
        }
        return false;
    }

    /**
     * Return TRUE if the user holds the managing access lock for the given entity type.
     * 
     * @param key The access key of the user
     * @param entityID Type of entity, ie PACKAGE
     * @return TRUE if the user is a manager for that entity type.
     */

    public static boolean isUserManager(AccessKey key, int entityID) {
        // Unlisted entity types never have a manager.
        switch (entityID) {
            case 1:
            case 38:
                return key.canUnlock(1025);
            case 6:
            case 59:
                return key.canUnlock(1095);
            case 20:
                return key.canUnlock(1045);
            default:
                return false;
        }
    }

    /**
     * Return TRUE if this user can create relationships which set a target entity as controlable by
     * a source entity.
     */
    private static boolean canUserCreateDependentRelationships(LogonPacket lp, int sourceEntityID,
            int targetEntityID) {
        AccessKey key = lp.getUserKey();
        if (key.canUnlock(1103)) {
            return true;
        }
        return false;
    }

    /**
     * Check that the current user can create relationships between the source and target entities.
     * Relationships that are not informational additionally require the right to create
     * controllable relationships.
     * 
     * @param lp
     * @param sourceEntityID source entity type
     * @param targetEntityID target entity type
     * @param behaviorCode behavior of the relationship
     * @return TRUE if a user can create the relationship between source and target entities.
     */
    public static boolean canUserCreateRelationship(LogonPacket lp, int sourceEntityID,
            int targetEntityID, String behaviorCode) {

        // check the basic entity access first
        if (canUserLinkRefTo(lp, sourceEntityID) && canUserLinkRefTo(lp, targetEntityID)) {
            // Both ends must be linkable. A non-informational behavior additionally needs lock
            // 1103.
            if (!behaviorCode.equals("INFORMATIONAL")) {
                return canUserCreateDependentRelationships(lp, sourceEntityID, targetEntityID);
            }
            return true;
        }
        return false;
    }

    public static CLRefTypesPacket getAvailableEntities(LogonPacket lp,
            ServerConnectionImpl serverCon) throws AppException {
        // The reference types are loaded once and kept in a static field for every later caller.
        // They are filtered per user on each call, so the cache itself holds the unfiltered list.
        if (allRefTypes == null) {
            CLRefTypesPacket rtp = ReferenceAgent.loadRefTypes(serverCon);
            allRefTypes = rtp.getRefTypeVector();
        }
        List v = new ArrayList(allRefTypes.size());
        for (int i = 0; i < allRefTypes.size(); i++) {
            CodeString type = (CodeString) allRefTypes.get(i);
            String refTypeCode = type.getCodeAsString();
            // Each clause passes when the type code is not the one it guards or the user holds the
            // permission. EXISTING_PACKAGE and RELEASE are both checked against entity 1, and
            // EXISTING_PROJECT and EXISTING_TASK both against entity 6.
            if ((!refTypeCode.equals("EXISTING_REQUEST") || canUserLinkRefTo(lp,
                    20))
                    && (!refTypeCode.equals("NEW_REQUEST") || canUserCreateRequest(lp))
                    && (!refTypeCode.equals("EXISTING_PACKAGE")
                            && !refTypeCode.equals("RELEASE") || canUserLinkRefTo(lp,
                            1))
                    && (!refTypeCode.equals("NEW_PACKAGE") || canUserCreatePackage(lp))
                    && (!refTypeCode.equals("EXISTING_PROJECT")
                            && !refTypeCode.equals("EXISTING_TASK") || canUserLinkRefTo(lp,
                            6))) {
                v.add(type);
            }
        }
        CLRefTypesPacket retPacket = new CLRefTypesPacket();
        retPacket.setRefTypeVector(v);
        return retPacket;
    }

    /**
     * Based on the source and target entity types determine what the admissable relationships
     * returned are.
     * 
     * @param sourceEntityID Source entity type
     * @param lp logged in user packet
     * @param targetEntityID target entity type
     * @param serverCon the server connection
     */
    public static CLRefRelationshipsPacket getAvailableRelationships(int sourceEntityID,
            LogonPacket lp, int targetEntityID, ServerConnectionImpl serverCon) throws AppException {
        CLRefRelationshipsPacket packet = new CLRefRelationshipsPacket();
        List refRelationships = ReferenceAgent.loadRefRelationships(serverCon, sourceEntityID,
                targetEntityID, canUserCreateDependentRelationships(lp, sourceEntityID,
                        targetEntityID));
        packet.setRefRelVector(refRelationships);
        return packet;
    }

    /**
     * Based on the source and target entity types determine what the admissable relationships
     * returned are. For a summary task only the first relationship that is not a request
     * predecessor/successor relationship is kept.
     * 
     * @param sourceEntityID Source entity type
     * @param lp logged in user packet
     * @param targetEntityID target entity type
     * @param serverCon the server connection
     * @param isSummary TRUE if the source task is a summary task
     */
    public static CLRefRelationshipsPacket getAvailableRelationshipsForTask(int sourceEntityID,
            LogonPacket lp, int targetEntityID, ServerConnectionImpl serverCon, boolean isSummary)
            throws AppException {
        CLRefRelationshipsPacket packet = new CLRefRelationshipsPacket();
        List refRelationships = ReferenceAgent.loadRefRelationships(serverCon, sourceEntityID,
                targetEntityID, canUserCreateDependentRelationships(lp, sourceEntityID,
                        targetEntityID));
        // For a summary task at most one relationship survives: the first one that is not one of
        // the three request predecessor/successor relationships. If every relationship is one of
        // those, the list becomes empty.
        if (sourceEntityID == 59 && isSummary) {
            RefRelationshipCapsule refCaps = null;
            List newRefRelationships = new ArrayList();
            for (int i = 0; i < refRelationships.size(); i++) {
                RefRelationshipCapsule refRelationshipCapsule = (RefRelationshipCapsule) refRelationships
                        .get(i);
                String relId = refRelationshipCapsule.getRelationshipID();
                if (!relId
                        .equalsIgnoreCase(DBConstants.REF_REQUEST_IS_PRED_OF_TASK.toString())
                        && !relId.equalsIgnoreCase(DBConstants.REF_REQUEST_IS_FF_PRED_OF_TASK
                                .toString())
                        && !relId
                                .equalsIgnoreCase(DBConstants.REF_TASK_IS_SUCCESSOR_OF_REQUEST
                                        .toString())) {
                    newRefRelationships.add(refRelationshipCapsule);
                    break;
                }
            }

            refRelationships = newRefRelationships;
        }
        packet.setRefRelVector(refRelationships);
        return packet;
    }

    /**
     * Based on source entity, target entity and target entity's ID. Dependent relationships are
     * only offered when the user can edit the target.
     * 
     * @param sourceEntityID Source entity type
     * @param lp logged in user packet
     * @param targetEntityID target entity type
     * @param targetID Actual Entity ID
     * @param serverCon the server connection
     * @throws AppException If none available.
     */
    public static CLRefRelationshipsPacket getAvailableRelationships(int sourceEntityID,
            LogonPacket lp, int targetEntityID, Integer targetID, ServerConnectionImpl serverCon)
            throws AppException {

        // targets like URL entities have no ID, so no dependent relationships for them
        CLRefRelationshipsPacket packet = new CLRefRelationshipsPacket();

        // A null target ID, for example a URL target, never gets dependent relationships. A
        // non-null ID also requires that the user can edit the target.
        boolean canCreateDependentRefs = false;
        if (targetID != null) {
            canCreateDependentRefs = canUserCreateDependentRelationships(lp, sourceEntityID,
                    targetEntityID)
                    && canUserEditEntity(targetEntityID, targetID, lp, serverCon);
        }
        List refRelationships = ReferenceAgent.loadRefRelationships(serverCon, sourceEntityID,
                targetEntityID, canCreateDependentRefs);
        packet.setRefRelVector(refRelationships);
        return packet;
    }

    public static List getAvailableRelationships(List referenceCapsules, LogonPacket lp,
            ServerConnectionImpl serverCon) throws AppException {
        for (int i = 0; i < referenceCapsules.size(); i++) {
            CLReferenceCapsule refCap = (CLReferenceCapsule) referenceCapsules.get(i);
            CLRefRelationshipsPacket packet = getAvailableRelationships(refCap.getSourceEntityID(),
                    lp, refCap.getTargetEntityID(), refCap.getTargetID(), serverCon);
            if (packet != null) {
                refCap.setAvailableRelationships(packet.getRefRelVector());
            }
        }
        return referenceCapsules;
    }

    /**
     * Based on source and target values get a set of possible relationship types when converting
     * a task to a project or a project to a task. The relationships are looked up with the
     * converted entity type as source.
     * 
     * @param referenceCapsules
     * @param lp
     * @return
     * @throws AppException
     */
    public static List getAvailableRelationshipsForConversion(List referenceCapsules,
            LogonPacket lp, ServerConnectionImpl serverCon) throws AppException {
        int sourceEntityID = 0;
        int convertedEntityID = 59;
        // The converted type is taken from the first capsule's source: a task source (59) looks up
        // relationships as project (6), and a project source as task (59). Null or empty lists,
        // and lists whose first source is neither type, are returned unchanged.
        if (referenceCapsules == null || referenceCapsules.size() <= 0) {
            return referenceCapsules;
        }
        CLReferenceCapsule refCap = (CLReferenceCapsule) referenceCapsules.get(0);
        sourceEntityID = refCap.getSourceEntityID();
        if (!(sourceEntityID == 59 || sourceEntityID == 6)) {
            return referenceCapsules;
        }
        if (sourceEntityID == 59) {
            convertedEntityID = 6;
        }
        for (int i = 0; i < referenceCapsules.size(); i++) {
            refCap = (CLReferenceCapsule) referenceCapsules.get(i);
            CLRefRelationshipsPacket packet = getAvailableRelationships(convertedEntityID, lp,
                    refCap.getTargetEntityID(), refCap.getTargetID(), serverCon);
            if (packet != null) {
                refCap.setConversionRelationships(packet.getRefRelVector());
            }
        }
        return referenceCapsules;
    }

    public static String getRefName(Integer entityID, String refName) {
        switch (entityID.intValue()) {
            case 1:
                return ResourceUtil.getValue("KNTA_Resources", "PACKAGE_ENTITY_NAME.TXT") + " "
                        + refName;
            case 6:
                return ResourceUtil.getValue("KNTA_Resources", "PROJECT_ENTITY_NAME.TXT") + " "
                        + refName;
            case 20:
                return ResourceUtil.getValue("KNTA_Resources", "REQUEST_ENTITY_NAME.TXT") + " "
                        + refName;
            case 38:
                return ResourceUtil.getValue("KNTA_Resources", "RELEASE_ENTITY_NAME.TXT") + " "
                        + refName;
            case 59:
                return ResourceUtil.getValue("KNTA_Resources", "TASK_ENTITY_NAME.TXT") + " "
                        + refName;
            case 55:
                return ResourceUtil.getValue("KNTA_Resources", "ATTACHMENT_DIALOG_TITLE.TXT") + " "
                        + refName;
            case 56:
                return ResourceUtil.getValue("KNTA_Resources", "DOCUMENT_ENTITY_NAME.TXT") + " "
                        + refName;
            case 523:
            	return "Remote Entity " + refName;
        }
        // Entity types not listed return the name without a prefix.
        return refName;
    }

    /**
     * Validate whether the relationship is valid. This is called by the reference agent when saving
     * relationships. We must have a current logged in user and their access information must be
     * available
     * 
     * @param lp
     * @param referenceInfoPackets
     * @param serverCon server connection
     * @return
     */
    public static ReferenceMessagePacket validateRelationship(LogonPacket lp,
            List referenceInfoPackets, ServerConnectionImpl serverCon) throws AppException {

        String selfReferenceID = "";
        String noPermissionIDs = "";
        String cannotEditIDs = "";
        String duplicateIDs = "";
        String cancelAutoUpdateIDs = "";

        ReferenceMessagePacket rmPacket = new ReferenceMessagePacket();
        for (int i = 0; i < referenceInfoPackets.size(); i++) {
            ReferenceInfoPacket riPacket = (ReferenceInfoPacket) referenceInfoPackets.get(i);
            // A reference whose target is its own source is recorded under type 0 only. None of
            // the other checks run for it.
            if (riPacket.getTargetEntityID().equals(riPacket.getSourceEntityID())
                    && riPacket.getTargetID().equals(riPacket.getSourceID())) {
                // targets linking to themselves !!
                rmPacket.addUnsaveableRef(riPacket, 0);
            } else {
                // One packet can be recorded under several unsaveable types (1 to 4).
                // getReferenceSaveMessage lists it once under each type.
                if (!canUserCreateRelationship(lp, riPacket.getSourceEntityID(), riPacket
                        .getTargetEntityID(), riPacket.getBehaviorCode())) {
                    // NO permission for relationship
                    rmPacket.addUnsaveableRef(riPacket, 1);
                }
                // The edit-target check applies to every SUCCESSOR relationship. It applies to
                // FF_PREDECESSOR and AUTO_UPDATE only when the target entity is 6 or 59.
                if ((riPacket.getBehaviorCode().equals("SUCCESSOR") || ((riPacket
                        .getTargetEntityID().intValue() == 6) || (riPacket
                        .getTargetEntityID().intValue() == 59))
                        && (riPacket.getBehaviorCode().equals(
                                "FF_PREDECESSOR") || riPacket
                                .getBehaviorCode().equals(
                                        "AUTO_UPDATE")))) {
                    if (!canUserEditEntity(riPacket.getTargetEntityID(), riPacket.getTargetID(),
                            lp, serverCon)) {
                        rmPacket.addUnsaveableRef(riPacket, 2);
                    }
                }

                /*
                 * Fail the save if this is a duplicate relationship. References without a
                 * source ID belong to a new entity and are not checked.
                 */
                if (riPacket.getSourceID() != null
                        && ReferenceAgent.hasDuplicateReference(serverCon, riPacket
                                .getSourceEntityID(), riPacket.getSourceID(), riPacket
                                .getTargetEntityID(), riPacket.getTargetID(), riPacket
                                .getReferenceID())) {
                    // duplicates found
                    rmPacket.addUnsaveableRef(riPacket, 3);
                }

                // The status code is filled in by getNewReferenceCapsule from the target info
                // before it calls this method. Without that, this check never matches.
                if (riPacket.getReferenceStatusCode() != null
                        && riPacket.getReferenceStatusCode().equals(
                                WorkflowConstant.PARENT_STATUS_CANCELLED.getCodeAsString())
                        && riPacket.getBehaviorCode().equals(
                                "AUTO_UPDATE")) {
                    // no permission for cancelled task
                    rmPacket.addUnsaveableRef(riPacket,
                            4);
                }
            }
        }
        return rmPacket;
    }

    /**
     * Verify whether this reference can actually be updated by this user. This is a very granular
     * verification process that can only be obtained once the base info packet for the entity is
     * retrieved.
     * 
     * @param req The HTTP servlet Request parameter. The session will be pulled from this in order
     *            to obtain a valid server connection
     * @param lp The Logon packet
     * @param sourcePacket The Info packet that was used to verify update access for the source
     *            entity. Ie REQUEST INFO PACKET, PACKAGE H INFO PACKET etc. This may be null.
     * @param refCap
     * @return TRUE if the reference can be updated by the logged on User.
     */
    public static boolean canUpdateReference(HttpServletRequest req, LogonPacket lp,
            Object sourcePacket, CLReferenceCapsule refCap) throws AppException {
        ServerConnectionImpl serverCon = SessionData.getServerConnection(req.getSession(false));
        return canUpdateReference(serverCon, lp, sourcePacket, refCap);
    }

    /**
     * Verify whether this reference can actually be updated by this user. This is a very granular
     * verification process that can only be obtained once the base info packet for the entity is
     * retrieved.
     * 
     * @param serverCon Current valid server connection
     * @param lp The Logon packet
     * @param sourcePacket The Info packet that was used to verify update access for the source
     *            entity. Ie REQUEST INFO PACKET, PACKAGE H INFO PACKET etc. This may be null.
     * @param refCap
     * @return TRUE if the reference can be updated by the logged on User.
     */
    public static boolean canUpdateReference(RemoteServerConnection serverCon, LogonPacket lp,
            Object sourcePacket, CLReferenceCapsule refCap) throws AppException {
        // this ref cap is being processed via migration
        if (refCap.getFieldAt(CLReferenceCapsule.READ_ONLY_FLAG).equals("Y")) {
            return false;
        }

        int sourceEntityID = ((Integer) refCap.getFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID))
                .intValue();

        // Tasks and projects return true here, before the behavior check below. For sources 1 and
        // 20 the source packet must be a PKGPacket or UserRequest respectively, or the cast fails.
        switch (sourceEntityID) {
            case 59:
            case 6:
                // tasks and projects need no further checks
                return true;
            case 1:
                if (!canUserLinkRefTo(lp, sourceEntityID)
                        || !((PKGPacket) sourcePacket).isUserAllowedToEdit()) {
                    return false;
                }
                break;
            case 20:
                if (!canUserLinkRefTo(lp, sourceEntityID)
                        || !((UserRequest) sourcePacket).isUserAllowedToEdit(serverCon)) {
                    return false;
                }
                break;
            default:
                if (!canUserLinkRefTo(lp, sourceEntityID)) {
                    return false;
                }
        }
        /*
         * the link to the entity is ok... next, a relationship that is NOT INFORMATIONAL also
         * needs the right to create controllable relationships.
         */
        AccessKey key = lp.getUserKey();
        // Field 15 holds the behavior code. Any behavior other than INFORMATIONAL also needs lock
        // 1103.
        if (!refCap.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE).equals(
                "INFORMATIONAL")
                && !key.canUnlock(1103)) {
            return false;
        }
        return true;
    }

    /**
     * Fill reference capsules from the reference info packets, then validate the relationships
     * and drop the references that cannot be saved.
     * 
     * @param referenceInfoPackets
     * @param serverCon needed to retrieve additional target entity info
     * @return
     */
    public static ReferenceMessagePacket getNewReferenceCapsule(LogonPacket lp,
            List referenceInfoPackets, ServerConnectionImpl serverCon) throws AppException,
            RemoteException {
        // newCaps is filled in the same order as referenceInfoPackets, one capsule for every
        // packet, including packets whose target was deleted. The backward removal below relies on
        // this index alignment.
        List newCaps = new ArrayList(referenceInfoPackets.size());
        ReferenceInfoPacket packet = null;
        ArrayList deletedRef = new ArrayList(1);

        for (int i = 0; i < referenceInfoPackets.size(); i++) {
            packet = (ReferenceInfoPacket) referenceInfoPackets.get(i);
            CLReferenceCapsule refCap = new CLReferenceCapsule();
            int targetEntityID = packet.getTargetEntityID().intValue();
            refCap.setFieldAt(CLReferenceCapsule.CREATED_BY, packet.getUserID());
            refCap.setFieldAt(CLReferenceCapsule.LAST_UPDATED_BY, packet.getUserID());
            refCap.setFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID, packet.getSourceEntityID());
            refCap.setFieldAt(CLReferenceCapsule.SOURCE_ID, packet.getSourceID());
            refCap.setFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE, packet.getTargetEntityID()
                    .toString());
            refCap.setFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID, packet
                    .getRefRelationshipID());
            refCap.setFieldAt(CLReferenceCapsule.TARGET_ID, packet.getTargetID());
            // A null behavior code defaults to INFORMATIONAL, which needs no
            // controllable-relationship right.
            refCap.setFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE, packet.getBehaviorCode() == null ? "INFORMATIONAL"
                    : packet.getBehaviorCode());
            refCap.setFieldAt(CLReferenceCapsule.ENABLED_FLAG, "Y");

            // use relationship name as description
            refCap.setFieldAt(CLReferenceCapsule.RELATIONSHIP_NAME, packet.getRelationshipName());
            refCap.setFieldAt(CLReferenceCapsule.REFERENCE_NAME, packet.getReferenceName());

            // Targets 55, 56, 523 and 517 get their description and name only from the packet.
            // Every other target is looked up through retrieveTargetInfo.
            switch (targetEntityID) {
                case 55:
                case 56:
                case 523:
                case 517:
                    // these targets have no description available except what we read in from
                    // the reference packet
                    refCap.setFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION, packet.getDescription());
                    refCap.setFieldAt(CLReferenceCapsule.PARAMETER10, packet.getDescription());
                    refCap.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER10, packet
                            .getDescription());
                    refCap.setFieldAt(CLReferenceCapsule.PARAMETER2, packet.getReferenceName());
                    refCap.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER2, packet.getReferenceName());
                    refCap.setFieldAt(CLReferenceCapsule.REFERENCE_DETAIL, "detailtest2");
                    refCap.setFieldAt(CLReferenceCapsule.PARAMETER3,
                            "detailtest2");
                    refCap.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER3,
                            "detailtest2");
                    if(targetEntityID == 55 
                    		|| targetEntityID == 517){
                        refCap.setFieldAt(CLReferenceCapsule.PARAMETER2, packet.getStoredFilename());
                        Integer contextId = null;
                        if(targetEntityID== 55){
                        	contextId = ExpressConstants.ATTACH_REFERENCE_SET_CONTEXT_ID;
                        }else{
                        	contextId = ExpressConstants.IMPACT_ANALYSIS_REFERENCE_SET_CONTEXT_ID;
                        }
                        refCap.setFieldAt(CLReferenceCapsule.PARAMETER_SET_CONTEXT_ID, contextId);
                        refCap.setAttachmentFileName(packet.getReferenceName());
                    }
                    break;
                default:
                    refCap.setFieldAt(CLReferenceCapsule.PARAMETER1, packet.getTargetID() == null ? null : packet.getTargetID().toString());
                    refCap.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER1, packet.getReferenceName());
                    ReferenceTargetInfoPacket infoPacket = ReferenceAgent.retrieveTargetInfo(
                            serverCon, packet.getTargetEntityID(), packet.getTargetID());
                    if (infoPacket != null) {
                        refCap.setFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION, infoPacket
                                .getDescription());
                        refCap.setFieldAt(CLReferenceCapsule.REFERENCE_STATUS, infoPacket
                                .getStatus());
                        refCap.setFieldAt(CLReferenceCapsule.REF_ACTUAL_STATUS, infoPacket.getActualStatus());
                        refCap.setFieldAt(CLReferenceCapsule.REFERENCE_STATUS_CODE, infoPacket.getStatusCode());
                        // Copying the status code back onto the packet is what lets
                        // validateRelationship detect cancelled AUTO_UPDATE targets.
                        packet.setReferenceStatusCode(infoPacket.getStatusCode());
                        refCap.setFieldAt(CLReferenceCapsule.REFERENCE_DETAIL, infoPacket
                                .getDetail());
                        refCap
                                .setFieldAt(CLReferenceCapsule.REF_USER_NAME_LIST, infoPacket
                                        .getUser());
                        refCap.setFieldAt(CLReferenceCapsule.REF_USER_NAME_LIST_HOVER,
                                infoPacket.getUserHoverText());
                        refCap.setFieldAt(CLReferenceCapsule.REF_PERCENT_COMPLETE, new Integer(
                                infoPacket.getPercentComplete()));
                        refCap.setFieldAt(CLReferenceCapsule.TARGET_LAST_UPDATE_DATE, infoPacket
                                .getLastUpdateDate());
                        refCap.setFieldAt(CLReferenceCapsule.TARGET_ENTITY_LAST_UPDATE_DATE, infoPacket
                                .getEntityLastUpdateDate());
                        refCap.setFieldAt(CLReferenceCapsule.TARGET_LAST_UPDATED_BY, new Integer(
                                infoPacket.getLastUpdatedBy()));
                        if (packet.getTargetEntityID().equals(
                                DBConstants.TASK_ENTITY_INTEGER_ID)) {
                            refCap.setFieldAt(CLReferenceCapsule.PARAMETER5, infoPacket
                                    .getParentProjectID());
                        }
                        if (targetEntityID == 20) {
                            refCap.setAssignedToUser(infoPacket.getAssignedToUser());
                            refCap.setFieldAt(CLReferenceCapsule.REF_STATUS_ID, infoPacket
                                    .getStatusID());
                        }
                    } else {
                        // we had a deleted ref!!
                        deletedRef.add(packet);
                    }
                    break;
            }

            if (packet.getRelationshipDesc() == null
                    && packet.getSourceEntityID() != null
                    && (packet.getSourceEntityID().intValue() == 59 || packet
                            .getSourceEntityID().intValue() == 6)
                    && packet.getRefRelationshipID() != null
                    && packet.getRefRelationshipID().getCodeAsInteger() != null) {
                refCap.setFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_DESCRIPTION,
                                getRelationshipDescription(ReferenceAgent
                                        .getRelationshipDescriptionByID(serverCon,
                                                packet.getRefRelationshipID()
                                                        .getCodeAsInteger()), refCap));
                
            }

            // these are new references, not updates of saved ones
            refCap.setUpdate(false);
            refCap.setDirty(true);
            newCaps.add(refCap);
        }

        // find out which references are not saveable and remove them
        ReferenceMessagePacket rmPacket = validateRelationship(lp, referenceInfoPackets,
                serverCon);

        for (int i = 0; i < deletedRef.size(); i++) {
            rmPacket.addUnsaveableRef((ReferenceInfoPacket) deletedRef.get(i),
                    5);
        }
        if (rmPacket.hasUnsaveableRefs()) {
            // The loop walks backwards so that removing from newCaps does not shift the indexes
            // still to be visited.
            for (int i = referenceInfoPackets.size() - 1; i >= 0; i--) {
                if (rmPacket.isRefUnsaveable((ReferenceInfoPacket) referenceInfoPackets.get(i))) {
                    newCaps.remove(i);
                }
            }
        }
        getAvailableRelationships(newCaps, lp, serverCon);
        // set available relationships for conversion.
        // only task and project sources support this
        if (packet != null
                && (packet.getSourceEntityID().intValue() == 59 || packet
                        .getSourceEntityID().intValue() == 6)) {
            getAvailableRelationshipsForConversion(newCaps, lp, serverCon);
        }
        rmPacket.setValidRefs(newCaps);
        return rmPacket;
    }

    /**
     * Unknown or null codes give 0.
     */
    public static int decodeReferencedEntityId(String refTypeCode) {
        int entityID = 0;
        if ("ATTACHMENT".equals(refTypeCode)) {
            entityID = 55;
            
        } else if ("NEW_PACKAGE".equals(refTypeCode)
                || "EXISTING_PACKAGE".equals(refTypeCode)) {
            entityID = 1;
        } else if ("EXISTING_PROJECT".equals(refTypeCode)) {
            entityID = 6;
        } else if ("RELEASE".equals(refTypeCode)) {
            entityID = 38;
        } else if ("NEW_REQUEST".equals(refTypeCode)
                || "EXISTING_REQUEST".equals(refTypeCode)) {
            entityID = 20;
        } else if ("EXISTING_TASK".equals(refTypeCode)) {
            entityID = 59;
        } else if ("URL".equals(refTypeCode)) {
            entityID = 56;
		} else if ("EXISTING_PROGRAM".equals(refTypeCode)) {
			entityID = 67;
		}

        return entityID;
    }
    
    public static String decodeReferencedEntityName(int targetEntityId) {
        return EntityInfo.getEntityName(targetEntityId);
    }
    
    /**
     * Types other than 20, 1, 6 and 59 give null.
     */
    public static Integer getParameterSetContextIdFromTargetEntityId(int targetEntityId){
	if(targetEntityId == 20) {
	    return DBConstants.PARAMETER_SET_CONTEXT_ID_FOR_REQUEST;
	} else if(targetEntityId == 1){
	    return DBConstants.PARAMETER_SET_CONTEXT_ID_FOR_PACKAGE;
	} else if(targetEntityId == 6){
	    return DBConstants.PARAMETER_SET_CONTEXT_ID_FOR_PROJECT;
	}else if(targetEntityId == 59){
	    return DBConstants.PARAMETER_SET_CONTEXT_ID_FOR_TASK;
	}
	return null;
    }

    /**
     * Return TRUE if this reference is active and not overridden by a user
     * 
     * @param cap Reference capsule to verify
     * @return TRUE only if reference is not deleted, is auto update or has an active target, and
     *         is not overriden by a user
     */
    public static boolean isActiveReference(CLReferenceCapsule cap) {
        // Auto-update references stay active even when the target is inactive. A user override
        // always deactivates the reference.
        if (cap.isDeleted()) {
            return false;
        }
        if (!cap.isAutoUpdate() && !cap.isTargetActive()) {
            return false;
        }
        return !cap.isOverriddenByUser();
    }

    /**
     * When the task is in state 6, mark every auto update reference whose target is completed as
     * overridden by SYSTEM.
     * 
     * @param taskState
     * @param refCaps
     * @return
     */
    public static List setSystemOverrideCode(int taskState, List refCaps) {
        // Only state 6 triggers the override. It marks AUTO_UPDATE references to completed targets
        // with "SYSTEM" in field 36, and changes the capsules in place.
        if (taskState == 6) {
            for (int i = 0; i < refCaps.size(); i++) {
                CLReferenceCapsule ref = (CLReferenceCapsule) refCaps.get(i);
                if (ref.isAutoUpdate() && ref.isTargetCompleted()) {
                    ref.setFieldAt(CLReferenceCapsule.OVERRIDE_CODE, "SYSTEM");
                }
            }
        }
        return refCaps;
    }

    /**
     * Return TRUE if the relationship provided is one that we should have a default value for
     * 
     * @param refRelationshipID The ref relationshipID or MASTER ID of the relationship.
     * @return boolean TRUE if we should have a default value for this relationship.
     */
    public static boolean isDefaultRelationship(Integer refRelationshipID) {
        return DEFAULT_RELATIONSHIPS_MAP.containsKey(refRelationshipID);
    }

    /**
     * Set the behavior for the current reference.
     * 
     * @param capsule The reference capsule to use.
     */
    public static void setDefaultRelationship(CLReferenceCapsule capsule) {
        // The first available relationship found in DEFAULT_RELATIONSHIPS_MAP sets both the
        // relationship in field 11 and its behavior in field 15. If none matches, the capsule is
        // left unchanged.
        List relationships = capsule.getAvailableRelationships();
        for (int i = 0; i < relationships.size(); i++) {
            RefRelationshipCapsule refRel = (RefRelationshipCapsule) relationships.get(i);
            CodeString curRelationship = (CodeString) refRel
                    .getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID);

            if (isDefaultRelationship(curRelationship.getCodeAsInteger())) {
                capsule.setFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID, curRelationship);
                Object behaviorCode = DEFAULT_RELATIONSHIPS_MAP.get(curRelationship
                        .getCodeAsInteger());
                capsule.setFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE, behaviorCode);
                return;
            }
        }
    }

    public static void buildDPTokenMap(DynamicPanel dynamicPanel, Hashtable tokenValueHash,
            String prefix) { // build dynamic
        // panel token with existing
        // dictionaries value
        if (tokenValueHash == null || dynamicPanel == null) {
            return;
        }
        // Keys are the prefix followed by the token. Tokens without a component are skipped, and
        // existing keys are overwritten.
        String tokens[] = dynamicPanel.getDPTokens();

        for (int i = 0; i < tokens.length; i++) {
            DPComponent comp = dynamicPanel.getComponentForToken(tokens[i]);
            if (comp == null) {
                continue;
            }

            StringBuffer tokenBuff = new StringBuffer(prefix);
            tokenBuff.append(tokens[i]);
            tokenValueHash.put(tokenBuff.toString(), comp);

        }
    }

    /*
     * map TM with values for dynamic panel for Target-reference
     */
    public static void mapDPTokenForTargetReference(DynamicPanel dynamicPanel, Hashtable tokenValueHash,
            String prefix) {
        
        try {
            if (tokenValueHash == null) {
                return;
            }

            String tokens[] = dynamicPanel.getDPTokens();
            if (tokens == null) {
                return;
            }

            // An InvalidDataException from any token stops the remaining tokens from being set.
            for (int i = 0; i < tokens.length; i++) {
                StringBuffer tokenBuff = new StringBuffer(prefix);
                tokenBuff.append(tokens[i]);
                Object comp = tokenValueHash.get(tokenBuff.toString());
                if (comp instanceof DPComponent) {
                    Object data = ((DPComponent) comp).getDPData();
                    dynamicPanel.setDPDataForToken(tokens[i], (CodeString) data);
                }

            }
        } // catch DP Token exception
        catch (InvalidDataException ie) {
            // follow nothing to do .
        }
    }

    /*
     * Return true if the entity the selected reference points to should be locked for the
     * relationship change
     */
    public static boolean shouldLockReferencedEntity(CLReferenceCapsule cap, CodeString newRefRelID) {
        // A capsule that is already locked never needs a new lock.
        if (cap.isLocked()) {
            return false;
        }
        List capAvailableRefRelationships = cap.getAvailableRelationships();
        String capRelBCode = (String) cap.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE);
        String newRelBCode = null;

        // only request and package targets are locked
        if (cap.getTargetEntityID() != 20
            && (cap.getTargetEntityID() != 1)) {
            return false;
        }

        // A null new relationship means the reference is being removed. The lock is then needed
        // only when the current behavior is not INFORMATIONAL.
        if (newRefRelID == null) { // if no new relationship is specified the reference is removed
            if (!capRelBCode.equals("INFORMATIONAL")) {
                return true; // and we already have a control relationship
            }
            return false;
        }

        // The new behavior is read from field 4 of the matching available relationship. The result
        // is false only when both the old and the new behavior are INFORMATIONAL. Without an
        // available relationship list, no lock is requested.
        if (capAvailableRefRelationships != null) { // go through the list of available
            // relationship capsules and pick out the new relationship
            for (int i = 0; i < capAvailableRefRelationships.size(); i++) {
                RefRelationshipCapsule rrc = (RefRelationshipCapsule) capAvailableRefRelationships
                        .get(i);
                Integer relID = ((CodeString) rrc
                        .getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID)).getCodeAsInteger();

                if (relID.equals(newRefRelID.getCodeAsInteger())) {
                    newRelBCode = rrc.getFieldAt(RefRelationshipCapsule.REL_BEHAVIOR_CODE).toString(); // got the new behavior
                    break;
                }
            }
            if (capRelBCode.equals("INFORMATIONAL")
                    && newRelBCode.equals("INFORMATIONAL")) {
                return false;
            }
            return true;
        }
        return false;
    }

    /*
     * Return a warning when the relationship change switches between informational and control
     * behavior, null otherwise
     */
    public static String getWarningMsgForRef(CLReferenceCapsule cap, CodeString newRefRelID) {
        Integer capRefRelID = ((CodeString) cap
                .getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID)).getCodeAsInteger();
        List capAvailableRefRelationships = cap.getAvailableRelationships();
        String capRelBCode = (String) cap.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE);
        String newRelBCode = null;

        // Warnings are produced only for targets 59, 20 and 1, and only when the behavior switches
        // between INFORMATIONAL and a non-informational behavior in either direction.
        if (!(cap.getTargetEntityID() == 59
                || cap.getTargetEntityID() == 20 || cap
                .getTargetEntityID() == 1)) {
            return null;
        }
        if (newRefRelID == null) { // no new relationship is specified
            return null;
        }

        if (capAvailableRefRelationships != null) { // go through the list of available
            for (int i = 0; i < capAvailableRefRelationships.size(); i++) { // relationship
                RefRelationshipCapsule rrc = (RefRelationshipCapsule) capAvailableRefRelationships
                        .get(i);
                Integer relID = ((CodeString) rrc
                        .getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID)).getCodeAsInteger();

                if (relID.equals(newRefRelID.getCodeAsInteger())) {
                    newRelBCode = rrc.getFieldAt(RefRelationshipCapsule.REL_BEHAVIOR_CODE).toString(); // got the new behavior
                    break;
                }
            }
            if (capRelBCode.equals("INFORMATIONAL")
                    && !newRelBCode.equals("INFORMATIONAL")) {
                return ResourceUtil.getValue("KNTA_Resources", "INFO_TO_CONTROL_REL_WARNING.TXT");
            } else if (!capRelBCode.equals("INFORMATIONAL")
                    && newRelBCode.equals("INFORMATIONAL")) {
                return ResourceUtil.getValue("KNTA_Resources", "CONTROL_TO_INFO_REL_WARNING.TXT");
            }
            return null;
        }

        return null;
    }

    /*
     * try to lock the entity(Task,Request,Package),that the selected referece is pointing,and
     * return true
     */
    public static boolean lockReferencedEntity(LockableCapsule cap, BaseBoss entityBoss,
            Component showMessageParent) {

        // Every lock failure returns false. A message dialog is shown only when a parent component
        // is given.
        try {
            if (cap.isLocked()) { // someone locked in another screen
                return true;
            }
            // A boss pool ID of -1 requests a new lock pool. Any other value joins the boss's
            // existing pool, so the boss can release the locks together.
            if (entityBoss != null) { // determine the pool to use
                int poolID = entityBoss.getPoolID();
                if (poolID == -1) { // request whole new lock and pool
                    SessionManager.lock(cap);
                } else {
                    SessionManager.lock(cap, new Integer(poolID));// request the lock on current
                    // boss
                }
            } else {
                SessionManager.lock(cap);
            }
            return true; //lock sucessfull
        } catch (RemoteException re) {
            if (showMessageParent != null) {
                CLOptionPane.showMessageDialog(showMessageParent, re);
            }
            return false;
        } catch (LockException le) {
            if (showMessageParent != null) {
                CLOptionPane.showMessageDialog(showMessageParent, le);
            }
            return false;
        } catch (AppException ae) {
            if (showMessageParent != null) {
                CLOptionPane.showMessageDialog(showMessageParent, ae);
            }
            return false;
        }
    }
    
    /*
     * Return the project tasks that must be removed when a request is to update a task with a
     * control relationship, null if there are none.
     */
    public static List validateReferenceRelationship(String[] targetIds, int targetEntityId, int sourceEntityId, 
            RelationshipComponents relComponents){
	
	// avoid NPE
	if(targetIds == null || relComponents ==null){
	    return null;
	}
	CodeString relationship = relComponents.getSelectedRelationship();
	// The plugin check runs only for a request source updating a task target through
	// REF_REQUEST_UPDATES_TASK. Plugin exceptions and an empty result both return null.
	if (targetEntityId == 59 && sourceEntityId == 20
        	&& relationship.getCodeAsInteger().intValue() == DBConstants.REF_REQUEST_UPDATES_TASK
        		.intValue()) {
	    List targetListToBeRemoved = null;
	    try{
		targetListToBeRemoved = SessionManager.piPlugin.hasExternalProjectTask(targetIds);
		if (targetListToBeRemoved.size() > 0) {
		    return targetListToBeRemoved;
		}
	    }catch(Exception e) {
		//ignore plugin exceptions
	    }
	}
	return null;
    }
    
    public static StringBuffer getReferenceSaveMessage(ReferenceMessagePacket packet) {
	return getReferenceSaveMessage(packet, "");
    }
    
    public static StringBuffer getReferenceSaveMessage(ReferenceMessagePacket packet, String otherMessages) {
        StringBuffer generalMessage = new StringBuffer();
        generalMessage.append(ResourceUtil.getMessage("KNTA_Messages",
                "COULD_NOT_ADD_REFERENCES_HEADER"));
        
        // if other messages are available then add this as the base message
        if (!otherMessages.trim().equals("")) {
            generalMessage.append("\n\n");
            generalMessage.append(otherMessages);
        } 
        else if (!packet.hasUnsaveableRefs()) { // no other message as well as unsaveble refs. return empty string
            return new StringBuffer("");
        }
            
            // Types 0 to 5 here match the codes passed to addUnsaveableRef in validateRelationship
            // and getNewReferenceCapsule.
            List selfReferences = packet
                    .getUnsaveablesOfType(0);
            if (selfReferences.size() > 0) {
                String selfRefIDs = StringUtils.getStringFromVector(
                        selfReferences, ", ");
                generalMessage.append("\n\n");
                generalMessage.append(selfRefIDs);
                generalMessage.append("\n  ");
                generalMessage.append(ResourceUtil.getMessage("KNTA_Messages",
                        "CANNOT_ADD_REFERENCE_TO_SELF"));
            }
            List noPermissions = packet
                    .getUnsaveablesOfType(1);
            if (noPermissions.size() > 0) {
                String noPermissionIDs = StringUtils.getStringFromVector(
                        noPermissions, ", ");
                generalMessage.append("\n\n");
                generalMessage.append(noPermissionIDs);
                generalMessage.append("\n  ");
                generalMessage.append(ResourceUtil.getMessage("KNTA_Messages",
                        "CANNOT_ADD_DEPENDENT_REFS"));
            }
            List cannotEdits = packet
                    .getUnsaveablesOfType(2);
            if (cannotEdits.size() > 0) {
                String cannotEditIDs = StringUtils.getStringFromVector(
                        cannotEdits, ", ");
                generalMessage.append("\n\n");
                generalMessage.append(cannotEditIDs);
                generalMessage.append("\n  ");
                generalMessage.append(ResourceUtil.getMessage("KNTA_Messages",
                        "CANNOT_EDIT_TARGET_REFS"));
            }
            List duplicates = packet
                    .getUnsaveablesOfType(3);
            if (duplicates.size() > 0) {
                String duplicateIDs = StringUtils.getStringFromVector(
                        duplicates, ", ");
                generalMessage.append("\n\n");
                generalMessage.append(duplicateIDs);
                generalMessage.append("\n  ");
                generalMessage.append(ResourceUtil.getMessage("KNTA_Messages",
                        "DUPLICATE_REFERENCE"));

            }
            List cancelAutoUpdates = packet
                    .getUnsaveablesOfType(4);
            if (cancelAutoUpdates.size() > 0) {
                String cancelAutoUpdateIDs = StringUtils.getStringFromVector(
                        cancelAutoUpdates, ", ");
                generalMessage.append("\n\n");
                generalMessage.append(cancelAutoUpdateIDs);
                generalMessage.append("\n  ");
                generalMessage.append(ResourceUtil.getMessage("KNTA_Messages",
                        "CANNOT_ADD_CANCELLED_AUTO_UPDATE_REQ"));
            }
            List deletedRefs = packet
                    .getUnsaveablesOfType(5);
            if (deletedRefs.size() > 0) {
                String deletedIDs = StringUtils.getStringFromVector(
                        deletedRefs, ", ");
                generalMessage.append("\n\n");
                generalMessage.append(deletedIDs);
                generalMessage.append("\n  ");
                generalMessage.append(ResourceUtil.getMessage("KNTA_Messages",
                        "CANNOT_ADD_DELETED_TARGET_REFS"));

            }
            // Add the names of the valid refs that were processed successfully
            List validReferences = packet.getValidRefs();
            // Valid reference names are joined with ", " and placed after four newlines. For
            // example, two valid packages give something like "Package 10, Package 11" inside the
            // ADD_REFERENCES_HEADER message.
            if (validReferences.size() > 0) {
                StringBuffer validIDs = new StringBuffer("");
                for (int i = 0; i < validReferences.size(); i++) {
                    CLReferenceCapsule cap = (CLReferenceCapsule) validReferences
                            .get(i);
                    String refName = CLReferencesUtils.getRefName(new Integer(
                            cap.getTargetEntityID()), (String) cap
                            .getFieldAt(CLReferenceCapsule.REFERENCE_NAME));
                    validIDs.append(refName);
                    // dont append a comma to the last element.
                    if (i != validReferences.size() - 1) {
                        validIDs.append(", ");
                    }
                }
                generalMessage.append("\n\n\n\n");
                generalMessage
                        .append(ResourceUtil
                                .getMessage("KNTA_Messages",
                                        "ADD_REFERENCES_HEADER")
                                .getMessage(validIDs.toString()));
            }
        
        return generalMessage;
    } 

    
    public static String highLightRow(boolean isBlockable, CLReferenceCapsule refCap, int index) {
	String rowClass = null;
	if ( isActiveBlockingRef(isBlockable, refCap) ) {
	    rowClass = WebUtils.getHighLightRowClass(index);
	} else {
	    rowClass = WebUtils.getRowClass(index);
	}
	return rowClass;
    }
    
    public static boolean isActiveBlockingRef(boolean isBlockable, CLReferenceCapsule refCap) {
	boolean isOverridden = (refCap.getFieldAt(CLReferenceCapsule.OVERRIDE_CODE) != null 
                    && !refCap.getFieldAt(CLReferenceCapsule.OVERRIDE_CODE).equals(""));
	Object behCode = refCap.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE);
	// FF_PREDECESSOR counts as blocking only when the source entity is 59. An override code that
	// is null or empty counts as not overridden.
	boolean isBehNeedHighlight = (behCode.equals("PREDECESSOR")
		|| (behCode.equals("FF_PREDECESSOR") && refCap.getSourceEntityID() == 59)
		|| behCode.equals("UPDATED_BY_STEP"));
	// Field 37 is the flag written by setTargetActiveFlag, and only "Y" counts as active.
	boolean isTargetActive = refCap.getFieldAt(CLReferenceCapsule.TARGET_ACTIVE_FLAG).equals("Y");
	
	return (isBlockable && isBehNeedHighlight && !isOverridden && isTargetActive);
    }
    
    
    public static boolean isRefCapsHaveNonInfoRef(List refCapsules) {
	for(int i=0; i < refCapsules.size(); i++) {
	    CLReferenceCapsule c = (CLReferenceCapsule)refCapsules.get(i);
	    // Deleted or new capsules are skipped unless their behavior is PREDECESSOR. The first
	    // capsule that is not skipped gives true, and an empty list gives false.
	    if((c.isDeleted() && !c.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE).equals("PREDECESSOR"))
		    || (c.isNew() && !c.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE).equals("PREDECESSOR"))) {
		continue;
	    }
	    return true;
	}
	
	return false;
    }
    
    public static void setTargetActiveFlag(CLReferenceCapsule refCap) {
	String statusCode = (String)refCap.getFieldAt(CLReferenceCapsule.REFERENCE_STATUS_CODE);
	String targetActiveFlag = "N";
	
	// Field 9 holds the target entity type as a string, so it is compared with String.valueOf
	// rather than as a number.
	if(refCap.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE).equals(String.valueOf(20)) || 
		refCap.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE).equals(String.valueOf(1))){
	    // Targets 20 and 1 are active only in the NEW or IN_PROGRESS status.
	    if("NEW".equals(statusCode) || "IN_PROGRESS".equals(statusCode)) {
		targetActiveFlag = "Y";
	    }
	    
	} else if(refCap.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE).equals(String.valueOf(6))){
	    // For target 6 the status code must be numeric, or NumberFormatException is thrown. Only
	    // state IDs 9 to 14 inclusive count as active.
	    int stateID = new Integer(statusCode).intValue();
	    if(stateID >= 9 && stateID <= 14){
		targetActiveFlag = "Y";
	    }
	}
	refCap.setFieldAt(CLReferenceCapsule.TARGET_ACTIVE_FLAG, targetActiveFlag);
    }
    /*
     * getRelationshipDescription fills the source and target IDs into the relationship
     * description. If a non informational relationship is overridden then the description is
     * prefixed with the overridden text.
     */
    public static String getRelationshipDescription(String desc, CLReferenceCapsule cap){
    	
    	// Worked example: the description "[SOURCE_ID] blocks [TARGET_ID]" with source 10 and
    	// target 20 becomes "10 blocks 20". An empty or missing source ID is replaced by the
    	// NEW_ENTITY text. An empty description skips the replacement, but the overridden prefix
    	// can still be added.
    	if(desc.length() !=0)
    	{
    		Object sourceID = cap.getFieldAt(CLReferenceCapsule.SOURCE_ID);
    		Object targetID = cap.getFieldAt(CLReferenceCapsule.TARGET_ID);
    		if(sourceID!=null && sourceID.toString().length()>=1)
    		{
    			desc = StringUtils.replaceString(desc, SOURCE_TOKEN, sourceID.toString());
    		}else{
    			desc = StringUtils.replaceString(desc, SOURCE_TOKEN, NEW_ENTITY);
    		}            
    		desc = StringUtils.replaceString(desc, TARGET_TOKEN, targetID == null ? "" : targetID.toString());
    	}
    	StringBuffer buf = new StringBuffer(desc.length() + 15);

		Object overrideCode = cap.getFieldAt(CLReferenceCapsule.OVERRIDE_CODE);
		Object behaviorCode = cap.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE);
    	// The OVERRIDEN prefix is added only for non-informational behaviors that have a non-empty
    	// override code in field 36.
    	if(behaviorCode !=null && !"INFORMATIONAL".equals(behaviorCode.toString()) 
    			&& overrideCode != null && overrideCode.toString().length() > 0) {
			buf.append(OVERRIDEN);
    	}

        buf.append(desc);
        return buf.toString();
    }

	static Class connectionClass;

	static Class listClass;

	static Class serverConnectionImplClass;

	static Class mapClass;

	public static Map preSaveReferences(Connection conn, List referenceCapsules)
			throws AppException {
		Map oldRefMap = new HashMap();
		try {
			// The integration class is looked up by name on every call. A missing class or method,
			// or any failure inside the call, is wrapped in an AppException.
			Class clazz = Class
					.forName("com.melsaro.itg.util.integration.ReferencesUtils");
			Class[] paramTypes = new Class[2];
			// The Class objects are cached lazily in static fields that are shared with the other
			// reflective helpers.
			paramTypes[0] = (connectionClass == null) ? (connectionClass = classForName("java.sql.Connection"))
					: connectionClass;
			paramTypes[1] = (listClass == null) ? (listClass = classForName("java.util.List"))
					: listClass;
			Method method = clazz.getMethod("getOldRelationshipInfo",
					paramTypes);
			Object arglist[] = new Object[2];
			arglist[0] = conn;
			arglist[1] = referenceCapsules;
			// static method; the target argument is ignored
			oldRefMap = (Map) method.invoke(clazz, arglist);
		} catch (Exception e) {
			throw new AppException(e);
		}
		return oldRefMap;
	}

	public static void postSaveReferences(List referenceCapsules,
			ServerConnectionImpl serverCon, Connection conn, Map oldRefMap)
			throws AppException {
		try {
			// The class is loaded before the empty-list test, so a missing class fails even when
			// there is nothing to process.
			Class clazz = Class
					.forName("com.melsaro.itg.util.integration.ReferencesUtils");
			if (referenceCapsules != null && referenceCapsules.size() > 0) {
				Class[] paramTypes = new Class[4];
				paramTypes[0] = (serverConnectionImplClass == null) ? (serverConnectionImplClass = classForName("com.solbevex.core.server.ServerConnectionImpl"))
						: serverConnectionImplClass;
				paramTypes[1] = (listClass == null) ? (listClass = classForName("java.util.List"))
						: listClass;
				paramTypes[2] = (mapClass == null) ? (mapClass = classForName("java.util.Map"))
						: mapClass;
				paramTypes[3] = (connectionClass == null) ? (connectionClass = classForName("java.sql.Connection"))
						: connectionClass;

				Method method = clazz.getMethod("postSaveReferences",
						paramTypes);
				Object arglist[] = new Object[4];
				arglist[0] = serverCon;
				arglist[1] = referenceCapsules;
				arglist[2] = oldRefMap;
				arglist[3] = conn;

				// static method; the target argument is ignored
				method.invoke(clazz, arglist);
			}
		} catch (InvocationTargetException ite) {
			// The cause is unwrapped so that the caller sees the integration's own exception
			// rather than the reflection wrapper.
			throw new AppException(ite.getCause());
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	public static boolean containsReferences(List referenceCapsules) {
		Iterator itr = referenceCapsules.iterator();
		while (itr.hasNext()) {
			CLReferenceCapsule cap = (CLReferenceCapsule) itr.next();
			// Returns true as soon as any target is not of type 517. An empty list, or a list made
			// only of 517 targets, gives false.
			if (cap.getTargetEntityID() != 517)
				return true;
		}
		return false;
	}

	static Class longClass;

	static Class stringClass;

	public static boolean getProjectTaskSecurityInfo(Long id, String flag)
			throws AppException {
		try {
			Class clazz = Class
					.forName("com.melsaro.itg.util.integration.ProjectUtils");
			Class[] paramTypes = new Class[2];
			paramTypes[0] = (longClass == null) ? (longClass = classForName("java.lang.Long"))
					: longClass;
			paramTypes[1] = (stringClass == null) ? (stringClass = classForName("java.lang.String"))
					: stringClass;
			Method method = clazz.getMethod("getProjectTaskSecurityInfo",
					paramTypes);
			Object arglist[] = new Object[2];
			arglist[0] = id;
			arglist[1] = flag;

			// static method; the target argument is ignored
			Boolean retval = (Boolean) method.invoke(clazz, arglist);
			return retval.booleanValue();
		} catch(Exception e){
			throw new AppException(e);
		}
	}
	 public static boolean checkProgramAccess(Long id) throws AppException {
     			    try {
    			 Class clazz = Class.forName("com.melsaro.itg.util.integration.ProjectUtils");
    			 Class[] paramTypes = new Class[1];
    			 paramTypes[0] = (longClass == null) ? (longClass = classForName("java.lang.Long")) : longClass;
    			 Method method = clazz.getMethod("canAccessProgram", paramTypes);
    			 Object arglist[] = new Object[1];
    			 arglist[0] = id;
    			 
    			 
    			 // static method; the target argument is ignored
    			 Boolean retval = (Boolean) method.invoke(clazz, arglist);
    			 return retval.booleanValue();
			    } catch(Exception e) {
				    throw new AppException(e);
			    }
	    }

	/**
	 * A missing class is turned into NoClassDefFoundError, which is an Error. The helpers above
	 * still catch it because they catch Exception only around the lookup and invoke, and then
	 * rethrow it as an Error.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}
	
}
