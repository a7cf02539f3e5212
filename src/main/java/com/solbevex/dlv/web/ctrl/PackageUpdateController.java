/*
 * Applies a submitted package edit form to the package header stored on the server, then saves it.
 * update() loads the header by PACKAGE_ID and compares its last-update date with the one posted
 * from the page. If they differ, it returns a stale-data message and changes nothing. Otherwise it
 * copies each changed standard field onto the header, then the user data fields through
 * gatherUserData. When the audit flag is "Y", changes to package number, assigned user and
 * assigned group are recorded as notes in noteCollection. The header and references are locked and
 * saved only when something changed. The per-request fields are shared with the private helpers,
 * so one instance serves one request at a time.
 */
package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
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
import com.solbevex.dlv.util.DEPackageUtils;
import com.solbevex.dms.web.DMSHTML;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PackageUpdateController {

	/**
	 * Loaded fresh in each update call; gatherUserData writes user data columns into it and reads
	 * and sets its dirty state.
	 */
	private PKGHCapsule pkgHeaderCapsule = null;
	/**
	 * Holds the date posted from the form until a save succeeds, then the date returned by the
	 * server, so getEntityLastUpdateDate reflects whichever happened last.
	 */
	private Timestamp entityLastUpdateDate = null;

	/**
	 * These four fields are set at the start of update and read by addFieldChangeNote, which
	 * therefore only works after update has assigned them.
	 */
	private ServerConnectionImpl serverCon;
	private Integer packageID;
	private Integer userID;

	private LogonPacket lp;
	/**
	 * Recreated on each update after the stale and override checks; collects audit notes and the
	 * user's new note for the save packet.
	 */
	private NoteCollection noteCollection;

	/**
	 * The request method. This will be called when the user submits the edit package detail page.
	 * 
	 * @param req
	 * @return an error message if the package data is stale, otherwise null
	 * @throws Exception
	 */
	public String update(final HttpServletRequest req) throws Exception {
		// Do the security checks for delivery functionality
		PackageSecurityController.checkDeliverAccess(req);

		// Passing false means no new session is created here; the session must already exist from
		// logon.
		HttpSession session = req.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

		lp = SessionData.getLogonPacket(session);

		// Get the server connection of this session
		serverCon = (ServerConnectionImpl) plugin.getServerConnection();

		packageID = WebBaseController.getIntegerParameter(req, "PACKAGE_ID");
		userID = serverCon.getUserID();
		pkgHeaderCapsule = PKGAgent.loadHeader(serverCon, packageID);
		// The hidden date is the header's last-update date as it was when the edit page was
		// rendered.
		entityLastUpdateDate = WebBaseController.getTimestampParameter(req, "HIDDEN_ENTITY_LAST_UPDATE_DATE");

		// test to make sure we are not overlapping an old request with this one.
		if (!pkgHeaderCapsule.getFieldAt(PKGHCapsule.ENTITY_LAST_UPDATE_DATE).equals(entityLastUpdateDate)) {
			// Optimistic concurrency check: any save by someone else since the page was rendered
			// changes the stored date, so equals fails and the user gets a link back to the detail
			// page. A missing hidden parameter gives null, which also fails unless the stored date
			// is null.
			return getLockingErrorMessage(pkgHeaderCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER)
					.toString(), packageID.toString(), session);
		}

		String isPkgOverride = req.getParameter("OVERRIDE_PACKAGE_REF");

		// The reference-override request only overrides pending references and returns before any
		// form field is read, so nothing else on the form is saved.
		if ("OVERRIDE_REF".equals(isPkgOverride)) {
			ReferenceAgent.overridePendingReferences(serverCon, new Integer(1),
					pkgHeaderCapsule, new String());
			return null;
		}

		noteCollection = new NoteCollection();

		// Only the package number, assigned user and assigned group branches consult this flag;
		// other field changes are never noted.
		String auditFlag = (String) pkgHeaderCapsule.getFieldAt(PKGHCapsule.AUDIT_FLAG);
		// Set when any standard field changes; it is stored on the header before gatherUserData,
		// which can only turn it on, never off.
		boolean dirtyFlag = false;

		String packageNo = req.getParameter("PACKAGE_NUMBER");
		// test if the field has changed
		if (WebBaseController.isFieldChanged(packageNo, pkgHeaderCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER))) {
			// The old value is captured before the overwrite so the audit note can show both
			// sides.
			String oldPkgNumber = (String) pkgHeaderCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER);

			// set the new field.
			pkgHeaderCapsule.setFieldAt(PKGHCapsule.PACKAGE_NUMBER, packageNo);
			if (!dirtyFlag)
				dirtyFlag = true;

			if ("Y".equals(auditFlag)) {
				String newPkgNumber = (String) pkgHeaderCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER);
				// A package number has no separate display text, so the same string is passed as
				// both code and visible value.
				addFieldChangeNote(oldPkgNumber, oldPkgNumber, newPkgNumber, newPkgNumber, ResourceUtil.getValue(
						"KNTA_Resources", "PKG_NUM.TXT"));

			}
		}

		// Setting the updater here does not mark the header dirty; it is set again just before
		// saving.
		pkgHeaderCapsule.setFieldAt(PKGHCapsule.LAST_UPDATED_BY, serverCon.getUserID());

		String description = req.getParameter("PACKAGE_DESCRIPTION");
		// test if the field has changed
		if (WebBaseController.isFieldChanged(description, pkgHeaderCapsule.getFieldAt(PKGHCapsule.DESCRIPTION))) {

			// set the new field.
			pkgHeaderCapsule.setFieldAt(PKGHCapsule.DESCRIPTION, description);
			if (!dirtyFlag)
				dirtyFlag = true;
		}

		CodeString priorityCode = WebBaseController.getCSPackageParameter(req, "PACKAGE_PRIORITY",
				"HV");

		if (WebBaseController.isFieldChanged(priorityCode, pkgHeaderCapsule.getFieldAt(PKGHCapsule.PRIORITY_CODE))) {

			// set the new field.
			pkgHeaderCapsule.setFieldAt(PKGHCapsule.PRIORITY_CODE, priorityCode);
			if (!dirtyFlag)
				dirtyFlag = true;

		}

		// Once a package is submitted, a posted workflow value is ignored and the stored workflow
		// is kept.
		if (!pkgHeaderCapsule.isSubmitted()) {
			CodeString workflow = WebBaseController.getCSPackageParameter(req, "PACKAGE_WORKFLOW",
					"HV");

			if (WebBaseController.isFieldChanged(workflow, pkgHeaderCapsule.getFieldAt(PKGHCapsule.WORKFLOW_ID))) {

				// set the new field.
				pkgHeaderCapsule.setFieldAt(PKGHCapsule.WORKFLOW_ID, workflow);
				if (!dirtyFlag)
					dirtyFlag = true;
			}

		}

		Integer prioritySeq = WebBaseController.getIntegerParameter(req, "PACKAGE_PRIORITY_SEQ");
		if (WebBaseController.isFieldChanged(prioritySeq, pkgHeaderCapsule.getFieldAt(PKGHCapsule.PRIORITY_SEQ))) {

			// set the new field.
			pkgHeaderCapsule.setFieldAt(PKGHCapsule.PRIORITY_SEQ, prioritySeq);
			if (!dirtyFlag)
				dirtyFlag = true;
		}

		// PACKAGE TYPE
		CodeString packageTypeCode = WebBaseController.getCSPackageParameter(req, "PACKAGE_TYPE", "HV");
		if (WebBaseController.isFieldChanged(packageTypeCode, pkgHeaderCapsule.getFieldAt(PKGHCapsule.PACKAGE_TYPE_CODE))) {

			// set the new field.
			pkgHeaderCapsule.setFieldAt(PKGHCapsule.PACKAGE_TYPE_CODE, packageTypeCode);
			if (!dirtyFlag)
				dirtyFlag = true;
		}

		CodeString assignedUser = WebBaseController.getCSPackageParameter(req, "PACKAGE_ASSIGNED_USER",
				"HV");

		// test if the field has changed
		if (WebBaseController.isFieldChanged(assignedUser, pkgHeaderCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID))) {
			// The old assignee may be null, so the note receives null code and meaning for that
			// side instead of failing.
			CodeString oldAssignedUser = (CodeString) pkgHeaderCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID);

			// set the new field.
			pkgHeaderCapsule.setFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID, assignedUser);
			if (!dirtyFlag)
				dirtyFlag = true;

			if ("Y".equals(auditFlag)) {
				CodeString newAssignedUser = (CodeString) pkgHeaderCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID);
				addFieldChangeNote(oldAssignedUser == null ? null : oldAssignedUser.getCodeAsString(),
						oldAssignedUser == null ? null : oldAssignedUser.getMeaning(),
						newAssignedUser == null ? null : newAssignedUser.getCodeAsString(),
						newAssignedUser == null ? null : newAssignedUser.getMeaning(), ResourceUtil.getValue(
								"KNTA_Resources", "ASSIGNED_USER_COLUMN_LABEL.TXT"));
			}
		}

		// PACKAGE GROUP
		CodeString packageGroup = WebBaseController.getCSPackageParameter(req, "PACKAGE_GROUP", "HV");
		if (WebBaseController.isFieldChanged(packageGroup, pkgHeaderCapsule.getFieldAt(PKGHCapsule.PROJECT_CODE))) {

			// set the new field.
			pkgHeaderCapsule.setFieldAt(PKGHCapsule.PROJECT_CODE, packageGroup);
			if (!dirtyFlag)
				dirtyFlag = true;
		}

		CodeString assignedGroup = WebBaseController.getCSPackageParameter(req, "PACKAGE_ASSIGNED_GROUP",
				"HV");

		// test if the field has changed
		if (WebBaseController.isFieldChanged(assignedGroup, pkgHeaderCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID))) {
			CodeString oldAssignedGroup = (CodeString) pkgHeaderCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID);

			// set the new field.
			pkgHeaderCapsule.setFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID, assignedGroup);
			if (!dirtyFlag)
				dirtyFlag = true;

			if ("Y".equals(auditFlag)) {
				CodeString newAssignedGroup = (CodeString) pkgHeaderCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID);
				addFieldChangeNote(oldAssignedGroup == null ? null : oldAssignedGroup.getCodeAsString(),
						oldAssignedGroup == null ? null : oldAssignedGroup.getMeaning(),
						newAssignedGroup == null ? null : newAssignedGroup.getCodeAsString(),
						newAssignedGroup == null ? null : newAssignedGroup.getMeaning(), ResourceUtil.getValue(
								"KNTA_Resources", "ASSIGNED_GROUP_COLUMN_LABEL.TXT"));
			}
		}

		// Must be stored before gatherUserData, which starts from this dirty state.
		pkgHeaderCapsule.setDirty(dirtyFlag);

		gatherUserData(req, serverCon);

		String newNotes = WebBaseController.getStringPackageParameter(req, "NEW_NOTE");
		// A note is added only when the NEW_NOTE parameter is present; it goes into the same
		// collection as the audit notes.
		if (newNotes != null) {
			NoteEntry noteEntry = new NoteEntry(new Integer(1), packageID, userID, null,
					null, null, null, newNotes, serverCon);

			noteCollection.add(noteEntry);
		}

		ReferenceMessagePacket rmPacket = SolbevexReferenceHelper.getReferenceCapsules(req, userID, packageID, new Integer(
				1), serverCon, lp, false, null);

		// References that cannot be saved only produce a message for the page; the valid ones are
		// still saved below.
		if (rmPacket.hasUnsaveableRefs()) {
			req.setAttribute("com.solbevex.core.web.util.WebConstants.PARTIAL_REF_SAVE_MESSAGE",
					CLReferencesUtils.getReferenceSaveMessage(rmPacket).toString());
		}

		List referencesList = rmPacket.getValidRefs();
		// An empty list replaces null so the size check and the save packet never see null.
		if (referencesList == null) {
			referencesList = new ArrayList(1);
		}
		// Saving happens only if a field changed, a note exists or a reference is valid. An
		// unchanged form with no note and no references skips locking and saving, and the posted
		// date stays in entityLastUpdateDate.
		if (pkgHeaderCapsule.isDirty() || !noteCollection.isEmpty() || referencesList.size() > 0) {
			pkgHeaderCapsule.setFieldAt(PKGHCapsule.LAST_UPDATED_BY, userID);
			try {
				// The header is locked before its references. A LOCK_ROW_UPDATED failure means the
				// row changed after it was loaded, so it returns the same stale message as the
				// earlier check. Other AppExceptions are rethrown with the same type, name and
				// message.
				plugin.lockCapsule(pkgHeaderCapsule);
				SolbevexReferenceHelper.lockReferenceCapsulesIfNecessary(serverCon, referencesList, pkgHeaderCapsule.getPoolID());
			} catch (AppException ae) {
				// also have to catch lock row updated, and fire our own error message
				if (ae.getMessageName().equals(
						ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED", session).getMessageName())) {
					return getLockingErrorMessage(pkgHeaderCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER)
							.toString(), packageID.toString(), session);

				} else {
					throw new AppException(ae.getMessageType(), ae.getMessageName(), ae.getMessage());
				}

			}
			// The second argument is always an empty list here; only header, notes and references
			// come from this form.
			PKGSavePacket packageSavePacket = new PKGSavePacket(pkgHeaderCapsule, new ArrayList(0), noteCollection,
					referencesList);

			// Documents attached on the page are saved together with the package.
			packageSavePacket.setDocumentSaveGroup(DMSHTML.getToBeSavedDocuments(req, serverCon));
			PKGReturnPacket returnPacket = PKGAgent.savePackage(serverCon, packageSavePacket);

			// The returned date is kept so the caller can render the next form with the new value
			// and pass the stale check again.
			entityLastUpdateDate = returnPacket.getHeaderPacket().getEntityLastUpdateDate();
		}

		return null;
	}

	/**
	 * Fills the three message placeholders with the HTML-escaped package number, an opening anchor
	 * to the package detail page and its closing tag.
	 */
	private String getLockingErrorMessage(String packageNo, String packageID, HttpSession session) {

		String[] objects = new String[3];
		objects[0] = WebUtils.escapeForHTML(packageNo);
		// need to construct the URL by hand
		objects[1] = new StringBuffer().append("<A href=\"").append(URLHelper.getPackageDetailRelativeURL(packageID)).append(
				"\">").toString();
		objects[2] = "</A>";
		return ResourceUtil.getMessage("KEXP_Messages", "PACKAGE_DATA_STALE", session).getMessage(objects);
	}

	public Timestamp getEntityLastUpdateDate() {
		return entityLastUpdateDate;
	}

	/**
	 * Reads USER_DATA_COUNT and returns without changes if it is absent. For each i,
	 * HIDDEN_U_PARAM_COL_i gives a user data field number n, HIDDEN_U_COMPONENT_n gives its field
	 * type, and U_n gives the new value.
	 */
	private void gatherUserData(HttpServletRequest req, ServerConnectionImpl serverCon) throws Exception {
		Integer count = WebBaseController.getIntegerParameter(req, "USER_DATA_COUNT");

		if (count == null)
			return;

		int userDataCount = count.intValue();

		boolean dirtyFlag = pkgHeaderCapsule.isDirty();

		// In this array, field n keeps its value at index 2n-1 and its visible value at 2n.
		Object[] originalUserDataValues = pkgHeaderCapsule.getUserData();

		for (int parameterNumber, type, i = 0; i < userDataCount; i++) {
			parameterNumber = WebBaseController.getIntegerParameter(req, new StringBuffer().append(
					"HIDDEN_U_PARAM_COL_").append(i).toString()).intValue();

			type = WebBaseController.getIntegerParameter(req, new StringBuffer().append(
					"HIDDEN_U_COMPONENT_").append(parameterNumber).toString()).intValue();

			// each user data field takes two columns (value and visible value),
			// placed after the 25 standard columns.
			if (parameterNumber < 1 || parameterNumber > (originalUserDataValues.length - 1) / 2) {
				continue;
			}
			int index = parameterNumber * 2 - 1;
			// The capsule columns sit after 25 standard ones. For n = 3, index is 5 and the value
			// and visible value go to positions 30 and 31.
			int position = 25 + index;

			Object oldValue = originalUserDataValues[index];

			if (type == 4 || type == 2 || type == 9) {
				// these field types hold a code and a meaning
				CodeString newValue = WebBaseController.getCSPackageParameter(req, new StringBuffer().append("U_").append(
						parameterNumber).toString(), "HV");
				CodeString oldValueCS = null;

				// An empty stored string counts as no value, so a blank field submitted blank is
				// not seen as a change.
				if (oldValue != null && !oldValue.equals("")) {
					// The CodeString gets the stored visible value first and the code second, the
					// same order setParent and addFieldChangeNote use.
					oldValueCS = new CodeString((String) originalUserDataValues[index + 1], oldValue);
				}

				if (WebBaseController.isFieldChanged(newValue, oldValueCS)) {
					pkgHeaderCapsule.setFieldAt(position, newValue == null ? null : newValue.getCode());
					pkgHeaderCapsule.setFieldAt(position + 1, newValue == null ? null : newValue.getMeaning());
					if (!dirtyFlag)
						dirtyFlag = true;
				}
			}

			else if (type == 7) {
				Timestamp newValue = WebBaseController.getTimestampParameter(req, new StringBuffer().append("U_").append(
						parameterNumber).toString());

				Timestamp oldValueTS = null;
				if (oldValue != null && !oldValue.equals("")) {
					// Timestamp.valueOf expects the JDBC yyyy-mm-dd hh:mm:ss[.f] text, so the
					// stored string must be in that form.
					oldValueTS = Timestamp.valueOf(oldValue.toString());
				}

				if (WebBaseController.isFieldChanged(newValue, oldValueTS)) {
					// Both the value and visible columns receive the same database-formatted date
					// text.
					String formattedDate = DateFormatter.getDBTimeFormat(newValue);
					pkgHeaderCapsule.setFieldAt(position, newValue == null ? null : formattedDate);
					pkgHeaderCapsule.setFieldAt(position + 1, newValue == null ? null : formattedDate);
					if (!dirtyFlag)
						dirtyFlag = true;
				}
			}

			else {
				String newValue = WebBaseController.getStringPackageParameter(req, new StringBuffer().append("U_").append(
						parameterNumber).toString());

				// Plain fields store the same string in both columns.
				if (WebBaseController.isFieldChanged(newValue, oldValue)) {
					pkgHeaderCapsule.setFieldAt(position, newValue);
					pkgHeaderCapsule.setFieldAt(position + 1, newValue);
					if (!dirtyFlag)
						dirtyFlag = true;
				}
			}
		}

		// Combines the incoming dirty state with any user data change.
		pkgHeaderCapsule.setDirty(dirtyFlag);

	}

	/**
	 * Delegates note creation to DEPackageUtils with the current request's notes, a CodeString of
	 * the logon name and user ID, the connection and the package ID.
	 */
	private void addFieldChangeNote(final String oldColumnValue, final String oldVisibleColumnValue,
			final String newColumnValue, final String newVisibleColumnValue, final String prompt) throws AppException {

		DEPackageUtils.addFieldChangeNote(oldColumnValue, oldVisibleColumnValue, newColumnValue, newVisibleColumnValue,
				prompt, noteCollection, new CodeString(lp.getLogonName(), userID), serverCon, packageID);
	}
}
