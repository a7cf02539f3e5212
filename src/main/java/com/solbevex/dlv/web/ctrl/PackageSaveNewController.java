/*
 * Builds and saves a new package from an HTTP request. save reads header values, user data fields,
 * an optional note and references from the request into a PKGHCapsule, locks the references, and
 * passes a PKGSavePacket to PKGAgent. Every lookup goes through a parameter name map, so
 * WF_ACTION_-prefixed parameters are found under their bare names. The capsule and the returned
 * last-update timestamp are kept in instance fields, so getPackageID and getEntityLastUpdateDate
 * only return values after save has run.
 */
package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SolbevexReferenceHelper;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.packet.PKGReturnPacket;
import com.solbevex.dlv.packet.PKGSavePacket;
import com.solbevex.dlv.server.PKGAgent;
import com.solbevex.dms.web.DMSHTML;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PackageSaveNewController {

	/**
	 * Replaced by a new capsule on each save call and null before the first one, which
	 * getPackageID relies on.
	 */
	private PKGHCapsule pkgHeaderCapsule = null;
	/**
	 * Set only when PKGAgent.savePackage returns, so it stays unset if save returns the lock
	 * message or throws.
	 */
	private Timestamp entityLastUpdateDate = null;

	public PackageSaveNewController() {
		super();
	}

	public Integer getPackageID() {

		// The ID comes from the PACKAGE_ID request parameter read during save, not from the save
		// result.
		return pkgHeaderCapsule == null ? null : (Integer) pkgHeaderCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID);

	}

	/**
	 * Returns null when the package was saved, or an HTML message linking to the package when
	 * locking the references finds an updated row; any other failure propagates as an exception.
	 */
	public String save(HttpServletRequest req) throws Exception {
		// Check permission
		PackageSecurityController.checkCanCreatePackage(req);

		HttpSession session = req.getSession(false);		
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		LogonPacket lp = SessionData.getLogonPacket(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		Integer userID = serverCon.getUserID();
		boolean dirtyFlag = false;

		// The parameters passed in from package create can begin with 
		// the WF_ACTION_ prefix. The following parameter name map strips 
		// that value off all names so the same lookup calls can be 
		// used to get the values of the WF_ACTION_ variables as if they
		// where regular HTML parameters.
		Map paramNameMap = createStripedParameterNameMap(req, "WF_ACTION_");

		pkgHeaderCapsule = new PKGHCapsule();

		Integer packageID = WebBaseController.getIntegerParameter(req, "PACKAGE_ID", paramNameMap);
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.PACKAGE_ID, packageID);
		// The creator is stored as a CodeString pairing the session user's name with their user
		// ID.
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.CREATED_BY, new CodeString(serverCon.getUsername(), serverCon.getUserID()));

		// Parent step
		CodeString parentStepCode = WebBaseController.getCSPackageParameter(req, "PKG_PARENT", "HV", paramNameMap);
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.PARENT_STEP_TRANSACTION_ID, parentStepCode);
		
		// Initial state
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.STATUS_CODE, PKGHCapsule.getNewCS());

		// Get the package number.
		String packageNo = getParameter(req, "PACKAGE_NUMBER", paramNameMap);
		// Read through the name map, so either PACKAGE_NUMBER or WF_ACTION_PACKAGE_NUMBER supplies
		// it; a missing parameter gives null.
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.PACKAGE_NUMBER, packageNo);

		// User ID
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.LAST_UPDATED_BY, serverCon.getUserID());

		// Get the Description.
		String description = getParameter(req, "PACKAGE_DESCRIPTION", paramNameMap);
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.DESCRIPTION, description);

		CodeString priorityCode = WebBaseController.getCSPackageParameter(req, "PACKAGE_PRIORITY", "HV", paramNameMap);
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.PRIORITY_CODE, priorityCode);

		CodeString workflow = WebBaseController.getCSPackageParameter(req, "PACKAGE_WORKFLOW", "HV", paramNameMap);
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.WORKFLOW_ID, workflow);

		Integer prioritySeq = WebBaseController.getIntegerParameter(req, "PACKAGE_PRIORITY_SEQ", paramNameMap);
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.PRIORITY_SEQ, prioritySeq);

		CodeString packageTypeCode = WebBaseController.getCSPackageParameter(req, "PACKAGE_TYPE", "HV", paramNameMap);
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.PACKAGE_TYPE_CODE, packageTypeCode);

		CodeString assignedUser = WebBaseController.getCSPackageParameter(req, "PACKAGE_ASSIGNED_USER", "HV",
				paramNameMap);
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID, assignedUser);

		CodeString packageGroup = WebBaseController.getCSPackageParameter(req, "PACKAGE_GROUP", "HV", paramNameMap);
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.PROJECT_CODE, packageGroup);

		CodeString assignedGroup = WebBaseController.getCSPackageParameter(req, "PACKAGE_ASSIGNED_GROUP", "HV",
				paramNameMap);
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID, assignedGroup);

		CodeString parentStepTXID = WebBaseController.getCSPackageParameter(req, "PKG_PARENT", "HV", paramNameMap);
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.PARENT_STEP_TRANSACTION_ID, parentStepTXID);
		
		// User data fields
		gatherUserData(req, serverCon, paramNameMap);

		// Check for new note data
		String newNotes = WebBaseController.getStringPackageParameter(req, "NEW_NOTE", paramNameMap);
		NoteCollection noteCollection = new NoteCollection();
		// A note is created only for a non-null, non-empty NEW_NOTE, with sequence 1 and the
		// request's package ID; otherwise an empty NoteCollection still goes into the save packet.
		if (newNotes != null && !newNotes.equals("")) {
			// create New Note Entry
			NoteEntry noteEntry = new NoteEntry(new Integer(1), packageID, serverCon.getUserID(), serverCon
					.getUsername(), null, null, null, newNotes, serverCon);

			noteCollection.add(noteEntry);
		}

		// references
		ReferenceMessagePacket rmPacket = SolbevexReferenceHelper.getReferenceCapsules(req, userID, packageID,
				new Integer(1), serverCon, lp, false, null);
		// References that cannot be saved do not stop the save: a message built from the packet is
		// left as a request attribute for the page, and only the valid references go on.
		if (rmPacket.hasUnsaveableRefs()) {
			// Some references cannot be saved
			req.setAttribute("com.solbevex.core.web.util.WebConstants.PARTIAL_REF_SAVE_MESSAGE", CLReferencesUtils
					.getReferenceSaveMessage(rmPacket).toString());
		}

		List referencesList = rmPacket.getValidRefs();

		// Ensures the lock call and the save packet always receive a list, even when there are no
		// valid references.
		if (referencesList == null) {
			referencesList = new ArrayList(1);
		}

		pkgHeaderCapsule.setFieldAt(PKGHCapsule.LAST_UPDATED_BY, userID);

		try {
			// Locking runs before the save packet is built, so a lock failure ends save before
			// PKGAgent.savePackage is called.
			SolbevexReferenceHelper.lockReferenceCapsulesIfNecessary(serverCon, referencesList, -1);
		} catch (AppException ae) {
			// Only a failure whose message name equals LOCK_ROW_UPDATED, as resolved for this
			// session, becomes a returned message instead of an exception.
			if (ae.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED", session).getMessageName())) {

				return getLockingErrorMessage(pkgHeaderCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER).toString(), packageID.toString(), session);
			}

			// Any other lock failure is rethrown as a new AppException with the same type, name
			// and message text.
			throw new AppException(ae.getMessageType(), ae.getMessageName(), ae.getMessage());
		}

		PKGSavePacket packageSavePacket = new PKGSavePacket(pkgHeaderCapsule, new ArrayList(0), noteCollection,
				referencesList);
		// Documents pending on this request are attached so they are saved together with the
		// package.
		packageSavePacket.setDocumentSaveGroup(DMSHTML.getToBeSavedDocuments(req, serverCon));

		PKGReturnPacket returnPacket = PKGAgent.savePackage(serverCon, packageSavePacket);

		// Kept so later updates can compare it for lock checking through getEntityLastUpdateDate.
		entityLastUpdateDate = returnPacket.getHeaderPacket().getEntityLastUpdateDate();

		return null;
	}

	private String getLockingErrorMessage(String packageNo, String packageID, HttpSession session) {

		//arguments
		String link;
		// The three arguments fill message placeholders 0, 1 and 2 in order: the escaped package
		// number, an opening anchor to the package detail page, and the closing tag, so the
		// message text decides which words become the link.
		String[] args = new String[3];
		link = new StringBuffer().append("<A href=\"")
			.append(URLHelper.getPackageDetailRelativeURL(packageID))
			.append("\">")
			.toString();

		// The package number came from a request parameter, so it is HTML-escaped before being
		// placed into markup.
		args[0] = WebUtils.escapeForHTML(packageNo);
		args[1] = link;
		args[2] = "</A>";

		return ResourceUtil.getMessage("KEXP_Messages","PACKAGE_DATA_STALE",session).getMessage(args);
		
	}

	/**
	 * After the save, the entity last update date returned by the save,
	 * for lock checking.
	 */
	public Timestamp getEntityLastUpdateDate() {

		return this.entityLastUpdateDate;
	}

	private void gatherUserData(HttpServletRequest req, ServerConnectionImpl serverCon, Map paramNameMap) throws Exception {

		Integer userDataCount = WebBaseController.getIntegerParameter(req, "USER_DATA_COUNT", paramNameMap);
		// Without a USER_DATA_COUNT parameter no user data fields are set.
		if (userDataCount == null) {
			return;
		}

		int udc = userDataCount.intValue();
		pkgHeaderCapsule.getUserData();
		for (int i = 0; i < udc; i++) {
			// Loop index i names a hidden column parameter holding a field number n; n then
			// selects the component type parameter and the value parameter U_n.
			int parameterNumber = WebBaseController.getIntegerParameter(req, "HIDDEN_U_PARAM_COL_" + i, paramNameMap);
			int type = WebBaseController.getIntegerParameter(req, "HIDDEN_U_COMPONENT_" + parameterNumber, paramNameMap);

			// Each field number n owns two adjacent capsule slots starting at 24 + 2n: for n = 3,
			// index is 5 and the value goes to positions 30 and 31.
			int index = (parameterNumber * 2) - 1;
			int position = 25 + index;

			// For types 4 and 2 the code and its meaning go to separate slots, and a missing value
			// clears both.
			if (type == 4 || type == 2) {

				CodeString newValue = WebBaseController.getCSPackageParameter(req, "U_" + parameterNumber, "HV",
						paramNameMap);
				pkgHeaderCapsule.setFieldAt(position, newValue == null ? null : newValue.getCode());
				pkgHeaderCapsule.setFieldAt(position + 1, newValue == null ? null : newValue.getMeaning());
			}

			else if (type == 7) {
				Timestamp newValue = WebBaseController.getTimestampParameter(req, "U_" + parameterNumber, paramNameMap);
				// A timestamp is stored as its toString text in both slots.
				pkgHeaderCapsule.setFieldAt(position, newValue == null ? null : newValue.toString());
				pkgHeaderCapsule.setFieldAt(position + 1, newValue == null ? null : newValue.toString());

			}

			else {
				// Every other type copies the raw string into both slots.
				String newValue = WebBaseController.getStringPackageParameter(req, "U_" + parameterNumber, paramNameMap);
				pkgHeaderCapsule.setFieldAt(position, newValue);
				pkgHeaderCapsule.setFieldAt(position + 1, newValue);
			}

		}
	}

	// Strip the passed in prefix off all parameter names in the request.
	// Each stripped name maps to the original name, so a value sent as
	// WF_ACTION_NAME can be looked up as just NAME.
	private Map createStripedParameterNameMap(HttpServletRequest req, String prefix) {
		// Every request parameter gets an entry, and unprefixed names map to themselves; when both
		// NAME and WF_ACTION_NAME are present, whichever is enumerated later wins.
		Map paramNameMap = new HashMap();
		Enumeration names = req.getParameterNames();
		while (names.hasMoreElements()) {
			String curName = (String) names.nextElement();
			String newName = curName;
			if (curName.startsWith(prefix)) {
				newName = newName.substring(prefix.length());
			}
			paramNameMap.put(newName, curName);
		}
		return paramNameMap;
	}

	// Get an individual parameter for the request. The parameter name
	// map allows different naming conventions to be used for different
	// types of requests.
	private String getParameter(HttpServletRequest req, String paramName, Map paramNameMap) {
		String lookupName = paramName;
		// A name missing from the map is looked up unchanged.
		if (paramNameMap.containsKey(paramName)) {
			lookupName = (String) paramNameMap.get(paramName);
		}
		return req.getParameter(lookupName);
	}
}
