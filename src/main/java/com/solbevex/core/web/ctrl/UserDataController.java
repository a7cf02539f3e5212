package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.component.util.EntityLineComponentHandler;
import com.solbevex.core.component.util.SearchComponentHandler;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.FileUploadUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSEntityDocumentCopier;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UserDataController {

	/**
	 * Getting user data for corresponding context, and assigned appropriate
	 * user data values.
	 * NOTE: For details description please see the detail method.
	 *
	 * @see #getGlobalUserData(ServerConnectionImpl, int, boolean, boolean, boolean, List, HttpServletRequest)
	 * @param isUpdatable
	 *            true if the DynamicComponent(s) will be updatable, false
	 *            otherwise
	 */
	public static DefaultContainer getGlobalUserData(HttpServletRequest req, int userDataType, boolean useCapDefault, boolean isSearch, boolean isUpdatable, List userDataValues) throws AppException {
		// The session is not created here. If none exists, getRemoteBasePlugin receives null.
		HttpSession session = req.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		try {
			ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
			return getGlobalUserData(serverCon, userDataType, useCapDefault, isSearch, isUpdatable, userDataValues, req);
		} catch (RemoteException re) {
			throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", re.toString());
		}
	}

	/**
	 * Getting user data for corresponding context, and assigned appropriate
	 * user data values.
	 *
	 * @see #getGlobalUserData(HttpServletRequest, int, boolean, boolean, List)
	 *
	 * @param serverCon
	 *            Server Connection to use
	 * @param userDataType
	 *            User Data type ( PROJECT, TASK, RESOURCE POOL, etc. )
	 * @param isSearch
	 *            true if the DynamicComponent(s) will be used in a search
	 *            page, false otherwise
	 * @param isUpdatable
	 *            true if the DynamicComponent(s) will be updatable, false
	 *            otherwise
	 * @param userDataValues:
	 *            user data values in encoded format
	 * @param req
	 *            the request the primary key of the record is read from, may
	 *            be null
	 * @return the user data fields
	 * @throws AppException
	 *             Thrown if there is any error while retrieving user data
	 */
	public static DefaultContainer getGlobalUserData(ServerConnectionImpl serverCon, int userDataType, boolean useCapDefault, boolean isSearch, boolean isUpdatable, List userDataValues, HttpServletRequest req) throws AppException {
		String tokenPrefix = null; // place holder for resource bundle token
		// e.g. PRJ. , REQ. etc.
		Integer contextId = null; // context_id of that type
		int entityID = -1; // entity_id of that type
		String primaryKey = null; // primary key of that type
		boolean allowBlankable = false; // allow blank entry
		switch (userDataType) {
		// Each case sets the resource token prefix, the user data context and the entity id. Only
		// some types read their primary key from the request, and only when a request is given.
		case 202:
			tokenPrefix = "PKG";
			contextId = DBConstants.PACKAGE_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 1;
			if (req != null)
				primaryKey = req.getParameter("PACKAGE_ID");
			break;
		case 206:
			tokenPrefix = "USR";
			contextId = DBConstants.USER_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 8;
			break;
		case 900:
			tokenPrefix = "PRJ";
			contextId = DBConstants.PROJECT_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 6;
			if (req != null)
				primaryKey = req.getParameter("PROJECT_ID");
			break;
		case 904:
			tokenPrefix = "TSK";
			contextId = DBConstants.TASK_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 59;
			if (req != null)
				primaryKey = req.getParameter("TASK_ID");
			break;
		case 208:
			// Blank entries are allowed only for request user data, and the flag only has an
			// effect on the search handler.
			allowBlankable = true;
			tokenPrefix = "REQ";
			contextId = DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 20;
			if (req != null)
				primaryKey = req.getParameter("REQUEST_ID");
			break;
		case 215:
			tokenPrefix = "CON";
			contextId = DBConstants.CONTACT_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 201;
			break;
		case 309:
			tokenPrefix = "STFP";
			contextId = DBConstants.STAFF_PROF_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 309;
			if (req != null)
				primaryKey = req.getParameter("STAFF_PROF_ID");
			break;
		case 908:
			tokenPrefix = "ORG";
			contextId = DBConstants.ORG_UNIT_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 313;
			if (req != null)
				primaryKey = req.getParameter("ORG_UNIT_ID");
			break;
		case 910:
			tokenPrefix = "SKL";
			contextId = DBConstants.SKILL_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 318;
			if (req != null)
				primaryKey = req.getParameter("SKILL_ID");
			break;
		case 310:
			tokenPrefix = "RSCP";
			contextId = DBConstants.RSC_POOL_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 405;
			if (req != null)
				primaryKey = req.getParameter("RSC_POOL_ID");
			break;
		case 909:
			tokenPrefix = "BGT";
			contextId = DBConstants.BUDGET_GLOBAL_USER_DATA_CONTEXT_ID;
			if (req != null)
				primaryKey = req.getParameter("BUDGET_ID");
			entityID = 312;
			break;
		case 953:
			tokenPrefix = "";
			contextId = DBConstants.FINANCIAL_BENEFIT_LINE_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 503;
			break;
		case 951:
			tokenPrefix = "";
			contextId = DBConstants.BUDGET_LINE_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 315;
			break;
		case 913:
			tokenPrefix = "FBEN";
			contextId = DBConstants.FINANCIAL_BENEFIT_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 913;
			if (req != null)
				primaryKey = req.getParameter("BENEFIT_ID");
			break;
		// ENTITY LINE
		case 950:
			tokenPrefix = "";
			contextId = DBConstants.RSC_POOL_LINE_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 500;
			break;
		case 952:
			tokenPrefix = "";
			contextId = DBConstants.STAFF_PROF_LINE_GLOBAL_USER_DATA_CONTEXT_ID;
			entityID = 310;
			break;
			// Other Data types not supported yet.
		}

		// appending '.'
		if (tokenPrefix != null && !tokenPrefix.equals(""))
			tokenPrefix = tokenPrefix + '.';

		// If userDataType matches no case, contextId stays null, entityID stays -1 and tokenPrefix
		// stays null, and these values are still passed on.
		BizBeanCollection userDataFields = ExpressUtils.getUserDataFields(serverCon, contextId);

		Object[] dataValues = applyValues(userDataValues);
		// A deep copy is made whenever the two flag steps below would remove fields or clear their
		// update flags, so the collection returned by getUserDataFields stays as it was.
		if (isSearch || !isUpdatable) {
			// the fields are modified below, so work on a copy instead of the
			// shared collection
			userDataFields = (BizBeanCollection) userDataFields.deepClone();
		}
		// Non-searchable fields are removed before the handler is chosen, so the generated search
		// panel never contains them.
		applyIsSearchFlag(isSearch, userDataFields);
		applyIsUpdatableFlag(isUpdatable, userDataFields);

		DefaultComponentHandler compHandler = null;
		// For the search page
		if (isSearch) {
			compHandler = new SearchComponentHandler(serverCon, entityID, null);
			((SearchComponentHandler) compHandler).setAllowBlankable(allowBlankable);

		} // entity line, for online and data entry sheet
		else if (entityID == 500 || entityID == 315 || entityID == 310 || entityID == 503) {
			compHandler = new EntityLineComponentHandler(serverCon, entityID, null);
		} // All other cases
		else {
			// Only this handler receives the primary key read from the request. The search and
			// entity-line handlers receive null.
			compHandler = new DefaultComponentHandler(serverCon, entityID, primaryKey);
		}

		// The primary key is also passed here for every handler, so it is null for types that do
		// not read one from the request.
		DefaultContainer dynamicFields = compHandler.generateDynamicPanel(2, userDataFields, dataValues, null, tokenPrefix, true, entityID, primaryKey, useCapDefault, null, false);

		// if searchMode is ON, then there can't be any 'Required' dynamicfields
		if (isSearch)
			dynamicFields = ExpressUtils.modifySearchLayout(dynamicFields);

		return dynamicFields;
	}

	/**
	 * Getting user data for corresponding context, and assigned appropriate
	 * user data values.
	 *
	 * @see #getGlobalUserData(HttpServletRequest, int, boolean, boolean, boolean, List)
	 *
	 * @param req
	 *            HttpServletRequest
	 * @param userDataType
	 *            User Data type ( PROJECT, TASK, RESOURCE POOL, etc. )
	 * @param isSearch
	 *            true if the DynamicComponent(s) will be used in a search
	 *            page, false otherwise
	 * @param isUpdatable
	 *            true if the DynamicComponent(s) will be updatable, false
	 *            otherwise
	 * @param userDataValues:
	 *            user data values in encoded format
	 * @return the user data fields
	 * @throws AppException
	 *             Thrown if there is any error while retrieving user data
	 */
	public static DefaultContainer getGlobalUserData(HttpServletRequest req, int userDataType, boolean isSearch, boolean isUpdatable, List userDataValues) throws AppException {
		return getGlobalUserData(req, userDataType, false, isSearch, isUpdatable, userDataValues);
	}

	/**
	 * Convenience method for getting updatable user data fields without any
	 * user data values.
	 * NOTE: For details description please see the detail method.
	 *
	 * @param request
	 *            Servlets request object that the user data is for (a
	 *            SessionData is obtained from the request to get the server
	 *            connection)
	 * @param userDataType
	 *            User Data type ( PROJECT, TASK, RESOURCE POOL, etc. )
	 * @param isSearch
	 *            true if the DynamicComponent(s) will be used in a search
	 *            page, false otherwise
	 * @return the user data fields
	 * @throws AppException
	 *             Thrown if there is any error while retrieving user data
	 */
	public static DefaultContainer getGlobalUserData(HttpServletRequest request, int userDataType, boolean isSearch) throws AppException {
		// Defaults to updatable fields with no values, so applyValues returns null.
		return getGlobalUserData(request, userDataType, isSearch, true, null); // do not include the user data values
	}

	/**
	 * Returns the userDataValues applied to the format required by
	 * DynamicComponentHandler.
	 *
	 * @param userDataValues
	 *            List
	 * @return Object[]
	 */
	public static Object[] applyValues(List userDataValues) {

		// A null list gives a null array rather than an empty one, so the component handler
		// receives no values at all.
		if (userDataValues == null)
			return null;

		int numValues = userDataValues.size();
		// Slot 0 stays null and each value takes the pair at 2i+1 (code) and 2i+2 (meaning), so
		// three values give an array of length 7 with data at indexes 1 to 6.
		Object[] dataValues = new Object[numValues * 2 + 1];
		for (int i = 0; i < numValues; i++) {
			// The NONE marker is compared by reference and goes into both slots of its pair
			// unchanged, without being split by CodeString.
			if (userDataValues.get(i) == DBConstants.NONE) {
				dataValues[i * 2 + 1] = DBConstants.NONE;
				dataValues[i * 2 + 2] = DBConstants.NONE;
			} else {
				String s = userDataValues.get(i).toString();
				dataValues[i * 2 + 1] = CodeString.getCode(s);
				dataValues[i * 2 + 2] = CodeString.getMeaning(s);
			}
		}
		return dataValues;
	}

	/**
	 * Applies isSearch flag to user data fields.
	 *
	 * @param isSearch
	 *            boolean
	 * @param userDataFields
	 *            BizBeanCollection
	 */
	private static void applyIsSearchFlag(boolean isSearch, BizBeanCollection userDataFields) {
		// if it's search, get rid of fields that are not searchable
		if (isSearch) {
			for (Iterator iter = userDataFields.iterator(); iter.hasNext();) {
				Field f = (Field) iter.next();
				if (!f.isSearchable())
					iter.remove();
			}
		}
	}

	/**
	 * Applies isUpdatable flag to user data fields.
	 *
	 * @param isUpdatable
	 *            boolean
	 * @param userDataFields
	 *            BizBeanCollection
	 */
	private static void applyIsUpdatableFlag(boolean isUpdatable, BizBeanCollection userDataFields) {
		if (!isUpdatable) {
			// Read-only mode marks each remaining field as not updatable and sets its display-only
			// flag to "Y".
			for (int i = 0; i < userDataFields.size(); i++) {
				Field f = (Field) userDataFields.get(i);
				f.setUpdateableFlag(Boolean.FALSE);
				f.setDisplayOnlyFlag("Y");
			}
		}
	}

	/**
	 * This method is to construct user data list from the given capsule.
	 *
	 * @param cap
	 *            : capsule used
	 * @param userDataSetContextID
	 *            : first column in the capsule used
	 * @return List : a list of strings with capsule user data
	 */
	public static List constructUserDataList(BaseCapsule cap, int userDataSetContextID) {

		// A null capsule gives an empty list, not twenty empty entries.
		List list = new ArrayList(20);

		if (cap != null) {
			for (int i = 1; i <= 20; i++) { // 20 columns
				// Columns come in code/meaning pairs after the context column, so with a context
				// column of 10, i = 1 reads columns 11 and 12 and i = 20 reads columns 49 and 50.
				int fieldIndex = userDataSetContextID + i * 2 - 1;

				String code = (String) cap.getFieldAt(fieldIndex);
				String meaning = (String) cap.getFieldAt(fieldIndex + 1);

				// if either of the two fields is null then put an empty value to
				// the list
				CodeString value;
				// A pair where only one half is set is treated the same as an empty pair.
				if (code != null && meaning != null) {
					value = new CodeString(meaning, code);
				} else {
					value = new CodeString();
				}
				list.add(value.encode());
			} // END for
		} // END if

		return list;
	}

	/**
	 * This method is to construct user data list from the given BizBean
	 *
	 * @param bean
	 *            a BizBean
	 * @param propName
	 *            the property name specified the user date
	 * @return List : a list of strings with capsule user data
	 */
	public static List constructUserDataList(BizBean bean, String propName) {

		List list = new ArrayList(20);

		if (bean != null) {
			for (int i = 0; i < 20; i++) { // 20 columns

				CodeString value = bean.getIndexedProperty(propName, i);
				// if the value is null then put an empty value to the list
				if (value == null) {
					value = new CodeString();
				}
				list.add(value.encode());
			} // END for
		} // END if

		return list;
	}

	/**
	 * Duplicate document type of user data fields of the destination project.
	 *
	 * @param serverCon
	 *            ServerConnectionImpl
	 * @param copiedCap
	 *            the destination capsule
	 * @param userDataSetContextColumn
	 *            the first user data context column.
	 * @throws AppException
	 *             throw this exception when unable to copy
	 */
	public static void copyDocumentUserData(ServerConnectionImpl serverCon, LockableCapsule copiedCap, int userDataSetContextColumn, Integer originalPrimeryKey) throws AppException {

		Map idMap = null;

		Integer entityId = new Integer(copiedCap.getEntityID());
		DMSEntityDocumentCopier docCopier = new DMSEntityDocumentCopier(entityId);
		DMSTransaction txn = null;
		try {
			txn = DMSManager.getDriver().getTransaction(serverCon);
			// copy document to database and file system.
			idMap = docCopier.copyDocuments(txn, originalPrimeryKey);

			// loop through each user data fields to update the ids of the documents
			// that are copied
			int fieldIndex;
			for (int i = 0; i < 20; i++) {
				// This is the same pairing as constructUserDataList, written from zero: i = 0
				// gives the first code column, one past the context column.
				fieldIndex = userDataSetContextColumn + i * 2 + 1;
				String oldCode = (String) copiedCap.getFieldAt(fieldIndex);
				String oldMeaning = (String) copiedCap.getFieldAt(fieldIndex + 1);
				if (oldCode != null && oldMeaning != null) {
					// Only codes that the copier reported as copied are remapped; every other
					// field keeps its old document id.
					if (idMap.containsKey(oldCode)) {
						DMSDocument doc = DMSManager.getDriver().getDMSDocument(txn, oldCode);
						// The id is replaced only when the stored meaning still matches the
						// document's full file name, so a field whose value merely looks like a
						// copied id is left alone.
						if (doc != null && doc.getFullFileName().equals(oldMeaning)) {
							String newCode = (String) idMap.get(oldCode);
							// Only the code column is rewritten; the meaning, which is the file
							// name, stays the same for the copy.
							copiedCap.setFieldAt(fieldIndex, newCode);
						}
					}
				}
			}
			// Commit happens only after every field has been remapped; any failure before this
			// point skips the commit and surfaces as an AppException.
			txn.commit();
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			try {
				// The transaction is released on every path. A failure here replaces any exception
				// thrown from the try block.
				DMSManager.getDriver().releaseTransaction(txn);
			} catch (DMSConnectionException e) {
				throw new AppException(e);
			}
		}
	}

	/**
	 * Duplicate document type of user data fields for the destination project.
	 *
	 * @param serverCon
	 *            ServerConnectionImpl
	 * @param copiedBean
	 *            the destination BizBean
	 * @param userDataPropName
	 *            the name of the indexed code string property that contains the
	 *            user data.
	 * @throws AppException
	 *             throw this exception when unable to copy
	 */
	public static void copyDocumentUserData(ServerConnectionImpl serverCon, BizBean copiedBean, String userDataPropName, Integer originalPrimeryKey) throws AppException {

		Map idMap = null;

		Integer entityId = new Integer(copiedBean.getDescriptor().getEntityId());
		DMSEntityDocumentCopier docCopier = new DMSEntityDocumentCopier(entityId);
		DMSTransaction txn = null;
		try {
			txn = DMSManager.getDriver().getTransaction(serverCon);
			// copy document to database and file system.
			idMap = docCopier.copyDocuments(txn, originalPrimeryKey);

			// loop through each user data fields to update the ids of the documents
			// that are copied
			int numofUD = copiedBean.getIndexedPropertySize(userDataPropName);
			for (int i = 0; i < numofUD; i++) {
				CodeString oldValue = copiedBean.getIndexedProperty(userDataPropName, i);
				if (oldValue != null) {
					String code = oldValue.getCodeAsString();
					if (idMap.containsKey(code)) {
						DMSDocument doc = DMSManager.getDriver().getDMSDocument(txn, code);
						if (doc != null && doc.getFullFileName().equals(oldValue.getMeaning())) {
							// The new value keeps the old meaning and takes the copied document's
							// id as its code.
							CodeString newValue = new CodeString(oldValue.getMeaning(), idMap.get(code));
							copiedBean.setIndexedProperty(userDataPropName, i, newValue);
						}
					}
				}
			}
			txn.commit();
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			try {
				DMSManager.getDriver().releaseTransaction(txn);
			} catch (DMSConnectionException e) {
				throw new AppException(e);
			}
		}
	}

	/**
	 * This is to construct HTML input hidden fields to present a capsule.
	 * The values are taken from constructUserDataList(BaseCapsule, int).
	 *
	 * @param cap
	 *            : capsule used
	 * @param userDataSetContextID
	 *            : first column in the capsule used.
	 * @return String : a string with all input hidden fields
	 */
	public static String constructHiddenFieldsForHTML(BaseCapsule cap, int userDataSetContextID) {

		StringBuffer buf = new StringBuffer();

		List list = constructUserDataList(cap, userDataSetContextID);

		list.iterator();
		for (int i = 0; i < list.size(); i++) {
			// Field names U_1HV, U_2HV and so on match the parameter name and the "HV" suffix that
			// the fill methods read back.
			buf.append("<input type=\"hidden\" name=\"");
			buf.append("U_");
			buf.append(i + 1);
			buf.append("HV");
			buf.append("\" value=\"");
			// Encoded values may contain quotes or markup, so they are escaped for use inside the
			// double-quoted value attribute.
			buf.append(escapeHtmlAttribute(String.valueOf(list.get(i))));
			buf.append("\">\n");
		}

		return buf.toString();

	}

	/**
	 * This is to construct HTML input hidden fields to present a bean's
	 * userdata property. The values are taken from
	 * constructUserDataList(BizBean, String).
	 *
	 * @param bean
	 *            a bean
	 * @param propName
	 *            the property name used for user data in the bean.
	 * @return a string with all input hidden fields
	 */
	public static String constructHiddenFieldsForHTML(BizBean bean, String propName) {

		StringBuffer buf = new StringBuffer();

		List list = constructUserDataList(bean, propName);

		list.iterator();
		for (int i = 0; i < list.size(); i++) {
			buf.append("<input type=\"hidden\" name=\"");
			buf.append("U_");
			buf.append(i + 1);
			buf.append("HV");
			buf.append("\" value=\"");
			buf.append(escapeHtmlAttribute(String.valueOf(list.get(i))));
			buf.append("\">\n");
		}

		return buf.toString();

	}

	/**
	 * Encodes a value for use inside a double-quoted HTML attribute.
	 */
	private static String escapeHtmlAttribute(String value) {
		// Escapes the five characters that are special in HTML; for example a"b becomes a&quot;b.
		// The ampersand is handled in the same single pass, so entities are never escaped twice.
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * This is fill the user data fields of a capsule.
	 *
	 * @param request
	 * @param serverCon
	 * @param cap
	 * @param userDataSetContextID
	 * @throws AppException
	 */
	public static void fillUserDataForCapsule(HttpServletRequest request, ServerConnectionImpl serverCon, BaseCapsule cap, int userDataSetContextID) throws AppException {

		try {
			for (int i = 1; i <= 20; i++) { // 20 User Data Columns

				String udParam = "U_" + i;
				// Request parameters U_1 to U_20 map to the capsule code/meaning column pairs,
				// using the same layout as constructUserDataList.
				int udFieldIndex = userDataSetContextID + i * 2 - 1;
				boolean isAttachment = FileUploadUtils.isFile(udParam, request);

				if (!isAttachment) {
					CodeString cs = WebBaseController.getCSPackageParameter(request, udParam, "HV");

					// if the attribute coding utils shouldn't act on this parameter,
					// then cs will be null
					if (cs != null) {
						cap.setFieldAt(udFieldIndex, cs.getCodeAsString());
						cap.setFieldAt(udFieldIndex + 1, cs.getMeaning());
					}
					else {
						// A non-file parameter with no decodable value clears both columns.
						cap.setFieldAt(udFieldIndex, null);
						cap.setFieldAt(udFieldIndex + 1, null);
					}
				} else {
					// For attachments, removing clears the pair first. A new upload that follows
					// in the same request then overwrites it, so an upload wins over removal.
					if (FileUploadUtils.isRemoveButtonClicked(udParam, request)) {
						cap.setFieldAt(udFieldIndex, null);
						cap.setFieldAt(udFieldIndex + 1, null);
					}

					String storedFileName = FileUploadUtils.uploadAttachmentFile(udParam, request, serverCon);

					// If the request had no new file and no removal, the existing attachment
					// values stay in place.
					if (storedFileName != null) {
						cap.setFieldAt(udFieldIndex, storedFileName);
						cap.setFieldAt(udFieldIndex + 1, FileUploadUtils.getOriginalFileName(storedFileName));
					}
				}
			}
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	/**
	 * This is fill the user data fields of a bean.
	 *
	 * @param request
	 * @param serverCon
	 * @param bean
	 * @param propName
	 * @throws AppException
	 */
	public static void fillUserData(HttpServletRequest request, ServerConnectionImpl serverCon, BizBean bean, String propName) throws AppException {
		fillIndexedProperty(request, serverCon, bean, propName, "U_");
	}

	/**
	 * This is fill the indexed properties from form parameter
	 *
	 * @param request
	 * @param serverCon
	 * @param bean
	 * @param propName
	 * @param paramPrefix
	 *            the prefix for the parameter name for the indexed property,
	 *            e.g., U_1, U_2....
	 * @throws AppException
	 *             thrown if the property could not be filled
	 */
	public static void fillIndexedProperty(HttpServletRequest request, ServerConnectionImpl serverCon, BizBean bean, String propName, String paramPrefix) throws AppException {

		if (bean == null)
			return;

		try {
			int propertySize = bean.getIndexedPropertySize(propName);
			// Parameter numbering starts at 1 while the property index starts at 0, so U_1 fills
			// index 0.
			for (int i = 1; i <= propertySize; i++) { // user data properties

				String paramName = paramPrefix + i;
				boolean isAttachment = FileUploadUtils.isFile(paramName, request);

				if (!isAttachment) {
					CodeString cs = WebBaseController.getCSPackageParameter(request, paramName, "HV");

					// if the attribute coding utils shouldn't act on this parameter,
					// then cs will be null
					if (cs != null) {
						bean.setIndexedProperty(propName, i - 1, cs);
					}
					else {
						bean.setIndexedProperty(propName, i - 1, null);
					}
				} else {
					if (FileUploadUtils.isRemoveButtonClicked(paramName, request)) {
						bean.setIndexedProperty(propName, i - 1, null);
					}

					String storedFileName = FileUploadUtils.uploadAttachmentFile(paramName, request, serverCon);

					if (storedFileName != null) {
						String displayedName = FileUploadUtils.getOriginalFileName(storedFileName);
						bean.setIndexedProperty(propName, i - 1, new CodeString(displayedName, storedFileName));
					}
				}
			}
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

}
