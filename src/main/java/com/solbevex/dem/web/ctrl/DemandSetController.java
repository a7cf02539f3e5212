/*
 * Turns HTTP request parameters into a DemandSetPacket and hands it to DemandSetAgent to load,
 * save, delete or copy a demand set. A packet is always built in the same order. The header values
 * and demand field capsules come first, then the request-type capsules, then the field mappings,
 * because the mapping step looks up both the field capsules and the request-type capsules already
 * on the packet. The plugin constructor and the load, save, delete and copy entry points first
 * require the site key and the user's key to pass canUnlock(2), and otherwise throw
 * NO_LICENSE_FOR_ACCESS. The instance field demSetPacket holds the packet fetched from the server,
 * and once it is set, later loads on the same instance return it.
 */
package com.solbevex.dem.web.ctrl;

import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.dem.capsule.DemandFieldCapsule;
import com.solbevex.dem.capsule.DemandFieldMappingCapsule;
import com.solbevex.dem.capsule.DemandSetCapsule;
import com.solbevex.dem.capsule.DemandSetRequestTypeCapsule;
import com.solbevex.dem.packet.DemandSetPacket;
import com.solbevex.dem.server.DemandSetAgent;
import com.solbevex.rmi.RemoteException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class DemandSetController extends WebBaseController {

	/**
	 * Null until the first loadDemandSet call. After that, every later load on this instance
	 * returns this packet without contacting the server, whatever ID is passed.
	 */
	protected DemandSetPacket demSetPacket = null;

	public DemandSetController() {
	}

	/**
	 * Refuses to create the controller unless both license checks pass. The no-argument
	 * constructor performs no check.
	 */
	public DemandSetController(RemoteBasePlugin plugin) throws RemoteException, AppException {

		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		if (!LicenseManager.getSiteKey().canUnlock(2)
				|| !serverCon.getUserKey().canUnlock(2)) {
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}
	}

	/**
	 * Only the first call fetches through DemandSetAgent. buildDemandFieldsFromHTTPRequest calls
	 * this for an existing set and then overwrites the returned packet's values with the request
	 * data, so the cached object is the one that gets modified.
	 */
	public DemandSetPacket loadDemandSet(RemoteBasePlugin plugin, Integer demandSetID) throws AppException,
			RemoteException {
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		if (!LicenseManager.getSiteKey().canUnlock(2)
				|| !serverCon.getUserKey().canUnlock(2)) {
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}
		if (demSetPacket == null) {
			demSetPacket = DemandSetAgent.getDemandSet(serverCon, demandSetID);
		}
		return demSetPacket;
	}

	/**
	 * Rebuilds the full packet from the request and saves it. A LockException from the agent is
	 * rewrapped as AppException, so callers only handle AppException and RemoteException. The
	 * packet returned by the agent is discarded, and the method returns null.
	 */
	public String saveDemandSet(RemoteBasePlugin plugin, HttpServletRequest request) throws AppException,
			RemoteException {

		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		if (!LicenseManager.getSiteKey().canUnlock(2)
				|| !serverCon.getUserKey().canUnlock(2)) {
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}
		DemandSetPacket demSetPacket = buildDemandSetPacketFromHTTPRequest(plugin, serverCon, request);
		try {
			DemandSetAgent.saveDemandSet(serverCon, demSetPacket);
		} catch (LockException e) {
			throw new AppException(e);
		}
		return null;
	}

	/**
	 * Fields are rebuilt from the request first, and then the field matching
	 * DEM_SET_DELETE_FIELD_ID is flagged or dropped. Only after that are request types and
	 * mappings processed, so the mapping step sees the deleted flag or the missing field. Returns
	 * the ID carried by the packet the agent hands back.
	 */
	public Integer removeDemandField(RemoteBasePlugin plugin, HttpServletRequest request) throws AppException,
			RemoteException {

		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		Integer userID = serverCon.getUserID();

		DemandSetPacket demSetPacket = buildDemandFieldsFromHTTPRequest(plugin, serverCon, request);

		List demandFieldCaps = demSetPacket.getDemandFieldCapsules();

		// Only the first capsule whose ID matches is touched. The break also stops the loop from
		// continuing over a list that remove has just shortened.
		int delFieldID = getIntegerParameter(request, "DEM_SET_DELETE_FIELD_ID");
		for (int i = 0; i < demandFieldCaps.size(); i++) {
			DemandFieldCapsule dfc = (DemandFieldCapsule) demandFieldCaps.get(i);
			int capID = ((Integer) dfc.getFieldAt(DemandFieldCapsule.DEMAND_FIELD_ID)).intValue();
			if (capID == delFieldID) {
				// saved fields are flagged for deletion, unsaved (temporary) ones are just dropped
				if (delFieldID > 0)
					dfc.setDeleted(true);
				else
					demandFieldCaps.remove(i);
				break;
			}
		}

		gatherAndProcessDemandSetRequestTypeInfo(request, demSetPacket, userID);
		gatherAndProcessFieldMappingInfo(request, demSetPacket, userID);

		try {
			DemandSetPacket savedDemandSetPacket = DemandSetAgent.saveDemandSet(serverCon, demSetPacket);
			return savedDemandSetPacket.getDemandSetID();
		} catch (LockException e) {
			throw new AppException(e);
		}
	}

	/**
	 * Builds the same packet a save would send and returns it to the caller without saving it.
	 */
	public DemandSetPacket rebuildDemandSetPacket(RemoteBasePlugin plugin, HttpServletRequest request)
			throws AppException, RemoteException {
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		DemandSetPacket demSetPacket = buildDemandSetPacketFromHTTPRequest(plugin, serverCon, request);
		return demSetPacket;
	}

	/**
	 * Order matters: the mapping step reads the field capsules and request-type capsules placed on
	 * the packet by the two preceding calls.
	 */
	private DemandSetPacket buildDemandSetPacketFromHTTPRequest(RemoteBasePlugin plugin,
			ServerConnectionImpl serverCon, HttpServletRequest request) throws AppException, RemoteException {
		Integer userID = serverCon.getUserID();

		DemandSetPacket dsp = buildDemandFieldsFromHTTPRequest(plugin, serverCon, request);
		gatherAndProcessDemandSetRequestTypeInfo(request, dsp, userID);
		gatherAndProcessFieldMappingInfo(request, dsp, userID);
		return dsp;

	}

	private DemandSetPacket buildDemandFieldsFromHTTPRequest(RemoteBasePlugin plugin, ServerConnectionImpl serverCon,
			HttpServletRequest request) throws AppException, RemoteException {

		DemandSetPacket demSetPacket = null;

		Integer userID = serverCon.getUserID();

		String userAction = request.getParameter("DEM_SET_USER_ACTION");
		Integer demSetID = getIntegerParameter(request, "DEM_SET_ID");
		String demSetName = request.getParameter("DEM_SET_NAME");
		String enabledFlag = request.getParameter("DEM_SET_ENABLED_FLAG");
		// A missing DEM_SET_ENABLED_FLAG parameter is read as "N".
		if (enabledFlag == null)
			enabledFlag = "N";
		getTimestampParameter(request, "DEM_SET_ENTITY_LAST_UPDATE_DATE");
		String description = request.getParameter("DEM_SET_DESCRIPTION");
		String fieldAddedFlag = request.getParameter("DEM_SET_FIELD_ADDED_FLAG_HV");

		// A negative DEM_SET_ID means the set has not been saved yet, so a fresh packet is created
		// and flagged new. Zero or positive IDs are loaded (or taken from the cache) and then
		// overwritten with the posted values.
		if (demSetID.intValue() < 0) {
			demSetPacket = new DemandSetPacket();
			demSetPacket.setPacketToNew();
			demSetPacket.getDemandSetCapsule().setFieldAt(DemandSetCapsule.LAST_UPDATED_BY, userID);
		} else {
			demSetPacket = loadDemandSet(plugin, demSetID);
		}

		demSetPacket.setDemandSetName(demSetName);
		demSetPacket.setDescription(description);
		demSetPacket.setEnabledFlag(enabledFlag);
		demSetPacket.setFieldAddedFlag(fieldAddedFlag);

		gatherAndProcessDemandSetFieldInfo(request, demSetPacket, userAction, userID);

		return demSetPacket;
	}

	/**
	 * Static, so it needs no instance. It runs the license check and then deletes the set named by
	 * DEM_SET_ID.
	 */
	public static void deleteDemandSet(RemoteBasePlugin plugin, HttpServletRequest request) throws AppException,
			RemoteException {
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		if (!LicenseManager.getSiteKey().canUnlock(2)
				|| !serverCon.getUserKey().canUnlock(2)) {
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}
		Integer demSetID = getIntegerParameter(request, "DEM_SET_ID");
		DemandSetAgent.deleteDemandSet(serverCon, demSetID);
	}

	/**
	 * Runs the license check, copies the set named by DEM_SET_ID and returns the ID the agent
	 * gives for the copy.
	 */
	public static Integer copyDemandSet(RemoteBasePlugin plugin, HttpServletRequest request) throws AppException,
			RemoteException {
		Integer newDemSetID;

		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		if (!LicenseManager.getSiteKey().canUnlock(2)
				|| !serverCon.getUserKey().canUnlock(2)) {
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}
		Integer demSetID = getIntegerParameter(request, "DEM_SET_ID");
		newDemSetID = DemandSetAgent.copyDemandSet(serverCon, demSetID);

		return newDemSetID;
	}

	public static boolean isPageEditable() {
		return true;
	}

	/**
	 * Aligns the packet's field capsules with the DEM_SET_FIELD_COUNT posted rows by position. Row
	 * i reuses the capsule at index i or appends a new one, and takes its ID, name and validation
	 * from the parameters suffixed _i, with column number i+1. With a count of 3 and two capsules
	 * on the packet, rows 0 and 1 update those capsules, row 2 appends a third, and the column
	 * numbers become 1, 2 and 3. Capsules beyond the count keep their old values.
	 */
	private void gatherAndProcessDemandSetFieldInfo(HttpServletRequest request, DemandSetPacket demSetPacket,
			String userAction, Integer userID) {
		List demfieldCaps = demSetPacket.getDemandFieldCapsules();
		int demFieldCount = getIntegerParameter(request, "DEM_SET_FIELD_COUNT");

		for (int i = 0; i < demFieldCount; i++) {
			DemandFieldCapsule dfc = null;

			if (i < demfieldCaps.size()) {
				dfc = (DemandFieldCapsule) demfieldCaps.get(i);
			} else {
				dfc = new DemandFieldCapsule();
				demfieldCaps.add(dfc);
			}

			Integer demandFieldID = getIntegerParameter(request, "DEM_SET_FIELD_ID_" + i);
			String fieldName = request.getParameter("DEM_SET_FIELD_NAME_" + i);
			CodeString searchValidation = getCSPackageParameter(request, "DEM_SET_SEARCH_VALIDATION_NAME_" + i, "HV");

			dfc.setFieldAt(DemandFieldCapsule.DEMAND_FIELD_ID, demandFieldID);
			dfc.setFieldAt(DemandFieldCapsule.FIELD_NAME, fieldName);
			dfc.setFieldAt(DemandFieldCapsule.SEARCH_VALIDATION_ID, searchValidation);
			dfc.setFieldAt(DemandFieldCapsule.LAST_UPDATED_BY, userID);
			dfc.setFieldAt(DemandFieldCapsule.PARAMETER_COLUMN_NUMBER, new Integer(i + 1));

		}

		// For ADD_FIELD, one extra field with a temporary ID is appended after the posted rows.
		// With a count of 3, its name and validation come from the parameters suffixed 4 and its
		// column number is 5.
		if (userAction.equals("ADD_FIELD")) {
			// When the list is empty, a fresh Vector is used, and it is set back on the packet at
			// the end of the method.
			if (demfieldCaps == null || demfieldCaps.size() == 0) {
				demfieldCaps = new Vector();
			}
			DemandFieldCapsule dfc = new DemandFieldCapsule();

			int i = demFieldCount + 1;
			getIntegerParameter(request, "DEM_SET_FIELD_ID_" + i);
			String fieldName = request.getParameter("DEM_SET_FIELD_NAME_" + i);
			CodeString searchValidation = getCSPackageParameter(request, "DEM_SET_SEARCH_VALIDATION_NAME_" + i, "HV");
			dfc.setFieldAt(DemandFieldCapsule.DEMAND_FIELD_ID, DemandSetPacket.getTempID());
			dfc.setFieldAt(DemandFieldCapsule.FIELD_NAME, fieldName);
			dfc.setFieldAt(DemandFieldCapsule.SEARCH_VALIDATION_ID, searchValidation);
			dfc.setFieldAt(DemandFieldCapsule.LAST_UPDATED_BY, userID);
			dfc.setFieldAt(DemandFieldCapsule.PARAMETER_COLUMN_NUMBER, new Integer(i + 1));
			demfieldCaps.add(dfc);
			List oldfldmapCaps = demSetPacket.getDemandFieldMappingCapsules();
			List newfldmapCaps = new Vector();
			// Existing mappings are copied in order into a new list, and a blank mapping for the
			// new field is inserted after each block. This treats the list as consecutive groups
			// of demFieldCount mappings.
			for (int z = 0; z < oldfldmapCaps.size(); z++) {

				DemandFieldMappingCapsule fmc = (DemandFieldMappingCapsule) oldfldmapCaps.get(z);
				newfldmapCaps.add(fmc);

				Integer demFieldID = (Integer) dfc.getFieldAt(DemandFieldCapsule.DEMAND_FIELD_ID);
				// Each blank mapping takes both request-type IDs from the last mapping of its
				// block. With demFieldCount 2 and four old mappings, blanks go after positions 1
				// and 3, giving six mappings.
				Integer demSetReqTypeID = (Integer) fmc.getFieldAt(DemandFieldMappingCapsule.DEMAND_SET_REQ_TYPE_ID);
				Integer reqTypeID = (Integer) fmc.getFieldAt(DemandFieldMappingCapsule.REQUEST_TYPE_ID);
				CodeString cs = new CodeString("", "");

				// after each block of demFieldCount mappings, add an empty mapping for the new field
				if ((z + 1) >= demFieldCount && ((z + 1) % demFieldCount) == 0) {
					DemandFieldMappingCapsule fldMappingCap = new DemandFieldMappingCapsule();
					fldMappingCap.setFieldAt(DemandFieldMappingCapsule.LAST_UPDATED_BY, userID);
					fldMappingCap.setFieldAt(DemandFieldMappingCapsule.DEMAND_FIELD_ID, demFieldID);
					fldMappingCap.setFieldAt(DemandFieldMappingCapsule.DEMAND_SET_REQ_TYPE_ID, demSetReqTypeID);
					fldMappingCap.setFieldAt(DemandFieldMappingCapsule.REQUEST_TYPE_ID, reqTypeID);
					fldMappingCap.setFieldAt(DemandFieldMappingCapsule.PARAMETER_SET_FIELD_ID, cs);
					fldMappingCap.setDirty(true);
					// Dirty with update false is the flag pair given to every capsule created in
					// this class, while existing mappings that receive a posted value get update
					// true.
					fldMappingCap.setUpdate(false);
					newfldmapCaps.add(fldMappingCap);
				}
			}
			demSetPacket.setDemandFieldMappingCapsules(newfldmapCaps);
		}

		demSetPacket.setDemandFieldCapsules(demfieldCaps);
	}

	/**
	 * Reconciles the packet's request-type capsules with the list posted in
	 * DEM_SET_REQUEST_TYPES_HV, matching on each CodeString's integer code. A missing or blank
	 * parameter yields an empty list, so every existing capsule ends up flagged deleted.
	 */
	private void gatherAndProcessDemandSetRequestTypeInfo(HttpServletRequest request, DemandSetPacket demSetPacket,
			Integer userID) {
		String encodedRequestTypes = request.getParameter("DEM_SET_REQUEST_TYPES_HV");
		Vector reqTypeCodeStrings = new Vector();
		if (encodedRequestTypes != null && !"".equals(encodedRequestTypes.trim())) {
			String rts[] = MultiUtils.parse(encodedRequestTypes);
			for (int i = 0; i < rts.length; i++) {
				reqTypeCodeStrings.add(CodeString.decode(rts[i]));
			}
		}
		List demSetRequestTypeCapsues = demSetPacket.getDemandSetRequestTypeCapsules();
		List removedCapsule = new Vector();
		// Each existing capsule is treated as deleted until a posted code matches it. A matched
		// code is removed from the posted list, so whatever remains afterwards are the new request
		// types. For example, existing codes 5 and 7 with posted codes 7 and 9 keep 7, flag 5
		// deleted and create 9.
		for (int i = 0; i < demSetRequestTypeCapsues.size(); i++) {
			DemandSetRequestTypeCapsule dsrtc = (DemandSetRequestTypeCapsule) demSetRequestTypeCapsues.get(i);
			dsrtc.setDeleted(true);
			for (int j = 0; j < reqTypeCodeStrings.size(); j++) {
				CodeString cs = (CodeString) reqTypeCodeStrings.get(j);
				Integer reqTypeID = cs.getCodeAsInteger();

				Integer capReqTypeID = ((CodeString) dsrtc.getFieldAt(DemandSetRequestTypeCapsule.REQUEST_TYPE_ID))
						.getCodeAsInteger();
				if (reqTypeID.intValue() == capReqTypeID.intValue()) {
					dsrtc.setDeleted(false);
					reqTypeCodeStrings.remove(j);
					break;
				}
			}
			// Deleted capsules are taken out during the scan, and i-- revisits the index that now
			// holds the next capsule. They are appended after the new ones at the end, so they
			// stay on the packet with their deleted flag.
			if (dsrtc.isDeleted()) {
				demSetRequestTypeCapsues.remove(i);
				removedCapsule.add(dsrtc);
				i--;
			}
		}
		// Each code with no existing capsule gets a new capsule with a temporary ID.
		for (int i = 0; i < reqTypeCodeStrings.size(); i++) {
			DemandSetRequestTypeCapsule ndsrtc = new DemandSetRequestTypeCapsule();
			ndsrtc.setFieldAt(DemandSetRequestTypeCapsule.DEMAND_SET_REQ_TYPE_ID, DemandSetPacket.getTempID());
			ndsrtc.setFieldAt(DemandSetRequestTypeCapsule.REQUEST_TYPE_ID, (CodeString) reqTypeCodeStrings.get(i));
			ndsrtc.setFieldAt(DemandSetRequestTypeCapsule.LAST_UPDATED_BY, userID);
			ndsrtc.setDirty(true);
			ndsrtc.setUpdate(false);
			demSetRequestTypeCapsues.add(ndsrtc);
		}
		demSetRequestTypeCapsues.addAll(removedCapsule);
	}

	/**
	 * Rebuilds field mappings from two parallel encoded parameters. DEM_SET_REQUEST_TYPE_IDS_HV
	 * lists request-type IDs, and DEM_SET_REQUEST_TYPE_FIELDS_HV holds one record per request
	 * type, in the same order, with one encoded value per posted field row. Values are collected
	 * into a hash keyed by request type and field ID. Existing mappings found in the hash are
	 * updated, and any keys left over become new mapping capsules.
	 */
	private void gatherAndProcessFieldMappingInfo(HttpServletRequest request, DemandSetPacket demSetPacket,
			Integer userID) {
		List demfieldCaps = demSetPacket.getDemandFieldCapsules();

		String encodedRequestTypeIDs = request.getParameter("DEM_SET_REQUEST_TYPE_IDS_HV");
		String encodedFieldMappings = request.getParameter("DEM_SET_REQUEST_TYPE_FIELDS_HV");
		// StringTokenizer treats its delimiter string as a set of characters, so IDs are split on
		// every '#' or '@' and records on every '~'. Empty tokens between adjacent delimiters are
		// skipped.
		StringTokenizer rt = new StringTokenizer(encodedRequestTypeIDs, "#@#");
		StringTokenizer rtFieldInfo = new StringTokenizer(encodedFieldMappings, "~~~");
		int requestTypeIDsCount = rt.countTokens();
		int demandFieldsCount = getIntegerParameter(request, "DEM_SET_FIELD_COUNT");

		// key "<requestTypeID>#<demandFieldID>" -> mapped field code string
		Hashtable fieldMappingHash = new Hashtable();

		if (requestTypeIDsCount > 0 && demandFieldsCount > 0) {
			for (int i = 0; i < requestTypeIDsCount; i++) {
				Integer reqTypeID = new Integer(rt.nextToken());

				String fieldMappingRec = "";
				// A request type with no matching record gets an empty record.
				if (rtFieldInfo.hasMoreTokens())
					fieldMappingRec = rtFieldInfo.nextToken();

				String[] fields = MultiUtils.parse(fieldMappingRec, "#@#");

				for (int j = 0; j < demandFieldsCount; j++) {

					// Value j of a record belongs to posted row j, so records must follow the
					// DEM_SET_FIELD_ID_ order. Rows whose ID is not on the packet, such as an
					// unsaved field dropped by removeDemandField, are skipped.
					Integer fieldID = getIntegerParameter(request, "DEM_SET_FIELD_ID_" + j);
					if (!containsDemandField(demfieldCaps, fieldID))
						continue;
					String key = reqTypeID.toString() + "#" + fieldID.toString();
					String encodedParamField = fields[j];
					CodeString paramSetFieldCS = CodeString.decode(encodedParamField);

					fieldMappingHash.put(key, paramSetFieldCS);

				}
			}
		}

		List fieldMappingCaps = demSetPacket.getDemandFieldMappingCapsules();
		// The count is taken before the loop, so capsules appended later in this method are never
		// revisited here.
		int capsCount = fieldMappingCaps.size();
		for (int i = 0; i < capsCount; i++) {
			DemandFieldMappingCapsule dfmc = (DemandFieldMappingCapsule) fieldMappingCaps.get(i);
			String capKey = ((Integer) dfmc.getFieldAt(DemandFieldMappingCapsule.REQUEST_TYPE_ID)).toString() + "#"
					+ ((Integer) dfmc.getFieldAt(DemandFieldMappingCapsule.DEMAND_FIELD_ID)).toString();
			CodeString fieldCS = (CodeString) fieldMappingHash.get(capKey);

			// A posted value for an existing mapping replaces its PARAMETER_SET_FIELD_ID and marks
			// the mapping dirty and update. The key is then removed so it does not also create a
			// new mapping.
			if (fieldCS != null) {

				dfmc.setDirty(true);
				dfmc.setUpdate(true);
				dfmc.setFieldAt(DemandFieldMappingCapsule.PARAMETER_SET_FIELD_ID, fieldCS);
				fieldMappingHash.remove(capKey);
			}

			else {
				for (int j = 0; j < Math.min(demandFieldsCount, demfieldCaps.size()); j++) {

					DemandFieldCapsule dfc = (DemandFieldCapsule) demfieldCaps.get(j);
					if (((Integer) dfmc.getFieldAt(DemandFieldMappingCapsule.DEMAND_FIELD_ID)).intValue() == ((Integer) dfc
							.getFieldAt(DemandFieldCapsule.DEMAND_FIELD_ID)).intValue()) {
						if (dfc.isDeleted()) {
							fieldMappingHash.remove(capKey);
						}
					}
				}

			}
		}

		// entries still left in the hash are new mappings
		Enumeration e = fieldMappingHash.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			CodeString cs = (CodeString) fieldMappingHash.get(key);
			StringTokenizer st1 = new StringTokenizer(key, "#");
			Integer requestTypeID = new Integer(st1.nextToken());
			Integer demFieldID = new Integer(st1.nextToken());

			// The set-request-type ID comes from the request-type capsule with the same code, and
			// the last match wins. It stays null if no capsule matches. For request types added in
			// this round it is the temporary ID assigned earlier, which is why request types are
			// processed before mappings.
			Integer demSetReqTypeID = null;
			List demSetReqTypeCaps = demSetPacket.getDemandSetRequestTypeCapsules();
			for (int k = 0; k < demSetReqTypeCaps.size(); k++) {
				DemandSetRequestTypeCapsule c1 = (DemandSetRequestTypeCapsule) demSetReqTypeCaps.get(k);
				if (requestTypeID.intValue() == ((CodeString) c1.getFieldAt(DemandSetRequestTypeCapsule.REQUEST_TYPE_ID))
						.getCodeAsInteger().intValue()) {
					demSetReqTypeID = (Integer) c1.getFieldAt(DemandSetRequestTypeCapsule.DEMAND_SET_REQ_TYPE_ID);
				}
			}

			DemandFieldMappingCapsule dfmc = new DemandFieldMappingCapsule();
			dfmc.setFieldAt(DemandFieldMappingCapsule.LAST_UPDATED_BY, userID);
			dfmc.setFieldAt(DemandFieldMappingCapsule.DEMAND_FIELD_ID, demFieldID);
			dfmc.setFieldAt(DemandFieldMappingCapsule.DEMAND_SET_REQ_TYPE_ID, demSetReqTypeID);
			dfmc.setFieldAt(DemandFieldMappingCapsule.PARAMETER_SET_FIELD_ID, cs);
			dfmc.setDirty(true);
			dfmc.setUpdate(false);
			fieldMappingCaps.add(dfmc);
		}
	}

	/**
	 * Linear scan comparing int values, so IDs held in different Integer objects still match.
	 */
	private boolean containsDemandField(List demfieldCaps, Integer fieldID) {
		for (int k = 0; k < demfieldCaps.size(); k++) {
			Integer capID = (Integer) ((DemandFieldCapsule) demfieldCaps.get(k)).getFieldAt(DemandFieldCapsule.DEMAND_FIELD_ID);
			if (capID.intValue() == fieldID.intValue())
				return true;
		}
		return false;
	}
}
