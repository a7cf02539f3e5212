package com.solbevex.core.client;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.gui.ReferenceAdditionParent;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.CLRefRelationshipsPacket;
import com.solbevex.core.packet.CLRefTypesPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.rmi.RemoteException;

import java.util.List;

public class CLReferencesBoss extends BaseBoss {

	protected ReferenceAdditionParent parentPanel;

	/**
	 * Constructor for CLReferencesBoss
	 * 
	 * @param parentPanel
	 *            the parent ReferenceAdditionParent panel for managing
	 *            references
	 */
	public CLReferencesBoss(ReferenceAdditionParent parentPanel) {
		this.parentPanel = parentPanel;
	}

	/**
	 * Method loadRefTypes
	 * 
	 * @return CLRefTypesPacket
	 * 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public CLRefTypesPacket loadRefTypes() throws AppException, RemoteException {
		return SessionManager.sysPlugin.loadRefTypes(SessionManager
				.getLogonPacket());
	}

	/**
	 * Method loadRefRelationships
	 * 
	 * @param sourceEntityID
	 *            a int argument
	 * @param targetEntityID
	 *            a String argument
	 * 
	 * @return CLRefRelationshipsPacket
	 * 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public CLRefRelationshipsPacket loadRefRelationships(int sourceEntityID,
			String targetEntityID) throws AppException, RemoteException {
		// targetEntityID must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException before any server call.
		return SessionManager.sysPlugin.loadRefRelationships(sourceEntityID,
				SessionManager.getLogonPacket(), Integer.parseInt(targetEntityID));
	}

	/**
	 * Method loadRefRelationships
	 * 
	 * @param referenceCapsules
	 *            List
	 * 
	 * @return List
	 * 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public List loadRefRelationships(List referenceCapsules)
			throws AppException, RemoteException {
		return SessionManager.sysPlugin.loadRefRelationships(
				referenceCapsules, SessionManager.getLogonPacket());
	}

	// Conversion relationships are only loaded for source entities 59 and 6.
	public List loadRefRelationshipsForConversion(List referenceCapsules,
			Integer sourceEntityID) throws AppException, RemoteException {
		// Empty or null lists, and any other source entity, are returned as given without a server
		// call; a null sourceEntityID with a non-empty list throws NullPointerException.
		if (referenceCapsules != null && referenceCapsules.size() > 0
				&& (sourceEntityID.intValue() == 59 || sourceEntityID.intValue() == 6))
			return SessionManager.sysPlugin.loadRefRelationshipsForConversion(
				referenceCapsules, SessionManager.getLogonPacket());
		else
			return referenceCapsules;
	}

	/**
	 * Method canUpdateReference
	 * 
	 * @param lp
	 *            LogonPacket
	 * @param sourcePacket
	 *            BasePacket
	 * @param refCap
	 *            CLReferenceCapsule
	 * 
	 * @return boolean
	 * 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public boolean canUpdateReference(LogonPacket lp, BasePacket sourcePacket,
			CLReferenceCapsule refCap) throws AppException, RemoteException {
		return SessionManager.sysPlugin.canUpdateReference(lp,
				sourcePacket, refCap);
	}

	/**
	 * Method isEntityRestricted
	 * 
	 * @param entityID
	 *            a int argument
	 * @param primaryID
	 *            an Integer argument
	 * @param lp
	 *            a LogonPacket argument
	 * 
	 * @return boolean
	 * 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public boolean isEntityRestricted(int entityID, Integer primaryID,
			LogonPacket lp) throws AppException, RemoteException {
		return SessionManager.sysPlugin.isEntityRestricted(entityID,
				primaryID, lp);
	}

	/**
	 * Method displayReferences
	 * 
	 * @param capsules
	 *            List
	 */
	public void displayReferences(List capsules) {
		// The panel is cleared first so the list replaces the previous references rather than
		// adding to them; null entries are skipped.
		parentPanel.clearCapsules();
		for (int i = 0; i < capsules.size(); i++) {
			CLReferenceCapsule cap = (CLReferenceCapsule) capsules.get(i);
			if (cap != null) {
				parentPanel.addExistingCapsule(cap);
			}
		}
		// Capsules are applied before the table model is refreshed so the table shows the new set.
		parentPanel.applyCapsules();
		parentPanel.updateTableModel();
	}

	/**
	 * Method loadReferences
	 * 
	 * @param sourceEntityID
	 *            an Integer argument
	 * @param sourceID
	 *            an Integer argument
	 * 
	 * @return List
	 * 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public List loadReferences(Integer sourceEntityID, Integer sourceID)
			throws AppException, RemoteException {
		// Relationships are loaded first, then the conversion relationships are added from that
		// result, so the conversion step sees the already-enriched capsules.
		List refCapsules = SessionManager.sysPlugin.loadReferences(
				sourceEntityID, sourceID);
		refCapsules = loadRefRelationships(refCapsules);
		refCapsules = loadRefRelationshipsForConversion(refCapsules, sourceEntityID);
		return refCapsules;
	}

	/**
	 * Method applyReturnPacketToReferences
	 * 
	 * @param packetArray
	 *            ReturnPacket[]
	 * @param referencesNeedingUpdate
	 *            List
	 */
	public void applyReturnPacketToReferences(ReturnPacket[] packetArray,
			List referencesNeedingUpdate) {
		// packetArray[i] belongs to referencesNeedingUpdate.get(i), so both must be in the same
		// order and the list must be at least as long as the array.
		for (int i = 0; i < packetArray.length; i++) {
			CLReferenceCapsule refCap = (CLReferenceCapsule) referencesNeedingUpdate
					.get(i);
			refCap.applyReturnPacket(packetArray[i]);
		}
		// Deleted references are dropped only after every return packet has been applied.
		CapsuleUtils.removeDeletedCapsules(parentPanel.getAllReferences());
		parentPanel.updateTableModel();
	}

	/**
	 * Method removeUnsavedFiles
	 * 
	 * @param refList
	 *            List
	 * 
	 * @return int
	 * 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public int removeUnsavedFiles(List refList) throws AppException,
			RemoteException {
		return SessionManager.sysPlugin.removeUnsavedFiles(refList);
	}

	/**
	 * Method validateRelationship
	 * 
	 * @param referenceInfoPackets
	 *            List
	 * 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public void validateRelationship(List referenceInfoPackets)
			throws AppException, RemoteException {
		SessionManager.sysPlugin.validateRelationship(SessionManager
				.getLogonPacket(), referenceInfoPackets);
	}

	/**
	 * Method getNewReferenceCapsule
	 * 
	 * @param referenceInfoPackets
	 *            List
	 * 
	 * @return ReferenceMessagePacket
	 * 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public ReferenceMessagePacket getNewReferenceCapsule(List referenceInfoPackets)
			throws AppException, RemoteException {
		return SessionManager.sysPlugin.getNewReferenceCapsule(SessionManager
				.getLogonPacket(),referenceInfoPackets);
	}

	/**
	 * Method getRelationshipDescriptionByID
	 * 
	 * @param refRelationshipID
	 *            Integer
	 * 
	 * @return String
	 * 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public String getRelationshipDescriptionByID(Integer refRelationshipID)
			throws AppException, RemoteException {
		return SessionManager.sysPlugin
				.getRelationshipDescriptionByID(refRelationshipID);
	}

	/**
	 * Method getPoolID
	 * 
	 * @return int
	 */
	public int getPoolID() {
		// -1 means no pool: no panel, no entity capsules, or none of them is locked.
		if (parentPanel == null) {
			return -1;
		}

		List refCaps = parentPanel.getEntityCapsules();

		if (refCaps == null || refCaps.size() == 0) {
			return -1;
		}

		for (int i = 0; i < refCaps.size(); i++) {
			CLReferenceCapsule rc = (CLReferenceCapsule) refCaps.get(i);
			// The pool of the first locked capsule is used; later locked capsules are ignored.
			if (rc.isLocked()) {
				return rc.getPoolID();
			}
		}
		return -1;
	}
}
